package com.alibaba.sdk.android.push.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls.
 */
public class AppInfoUtil {

    /**
     * True in the process named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
