package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. React Native's core package; its modules serve the JS engine
 * alone, so here it has none.
 */
public class MainReactPackage implements ReactPackage {
}
