package com.facebook.react.bridge;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. A JS object handed to native code. A missing key or a value of
 * another type throws.
 */
public interface ReadableMap {
    String getString(String name);

    int getInt(String name);

    double getDouble(String name);
}
