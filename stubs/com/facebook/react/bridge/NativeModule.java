package com.facebook.react.bridge;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. A module JS reaches by its name.
 */
public interface NativeModule {
    String getName();
}
