package com.huawei.android.hms.agent.common.handler;

/**
 * Huawei HMS stand-in (Huawei's push service cannot be had here): a plain replacement with only
 * what the app calls.
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
