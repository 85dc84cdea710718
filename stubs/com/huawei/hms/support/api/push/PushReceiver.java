package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Huawei HMS stand-in (Huawei's push service cannot be had here): a plain replacement with only
 * what the app calls. Turns HMS's broadcasts into onToken (action {@link #ACTION_TOKEN}, extra
 * {@link #EXTRA_TOKEN}) and onPushMsg (action {@link #ACTION_MESSAGE}, extras
 * {@link #EXTRA_MESSAGE} as bytes and {@link #EXTRA_EXTRAS}).
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.MESSAGE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_EXTRAS));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String extras) {
    }
}
