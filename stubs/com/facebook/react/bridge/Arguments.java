package com.facebook.react.bridge;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
