package com.facebook.soloader;

import android.content.Context;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. There are no native libraries to load here.
 */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
