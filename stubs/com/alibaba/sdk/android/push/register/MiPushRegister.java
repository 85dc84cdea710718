package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. Xiaomi's push channel is not on this device; registering only logs that.
 */
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MPS:MiPushRegister", "Xiaomi push is not available, skip register mi push.");
    }
}
