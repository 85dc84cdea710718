package com.hik.mcrsdk;

import android.util.Log;

/**
 * Stand-in for the Hikvision native media library (a device and renderer that cannot run here):
 * a plain replacement with only what the SDK calls.
 */
public class MCRSDK {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setPrint(int level, String path) {
        Log.i("MCRSDK", "print level " + level);
    }
}
