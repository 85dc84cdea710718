/*
 * Loads the LCOpenSDK native library; the synchronized flag skips later calls once a load
 * succeeds.
 */
package com.lorreno.opensdk;

/**
 * 加载SDK的本地库，只加载一次
 */
public class Loader {
    private static boolean loaded;

    public static synchronized void init() {
        if (!loaded) {
            System.loadLibrary("LCOpenSDK");
            loaded = true;
        }
    }
}
