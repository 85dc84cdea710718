package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. Writes to the Android log under its tag.
 */
public class AmsLogger {
    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
