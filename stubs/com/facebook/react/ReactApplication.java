package com.facebook.react;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
