package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. The device registers with the push service; an account can be bound to it.
 */
public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
