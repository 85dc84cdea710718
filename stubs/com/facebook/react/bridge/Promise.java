package com.facebook.react.bridge;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. The answer a module method gives JS.
 */
public interface Promise {
    void resolve(Object value);
}
