/*
 * Posts runnables to one shared main-Looper Handler; they run later on the UI thread, even when
 * posted from it.
 */
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行
 */
public class MainThreadScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }
}
