package com.facebook.react.uimanager;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. A native view that JS can place.
 */
public abstract class ViewManager {
}
