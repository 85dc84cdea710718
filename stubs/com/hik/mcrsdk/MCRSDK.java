package com.hik.mcrsdk;

import android.util.Log;

/**
 * Stand-in for the Hikvision native media library (a device and renderer that cannot run here):
 * a plain replacement with only what the SDK calls.
 */
public class MCRSDK {
    public static void init() {
        Log.i("MCRSDK", "init");
    }

    public static void setPrint(int level, String path) {
        Log.i("MCRSDK", "print level " + level);
    }
}
