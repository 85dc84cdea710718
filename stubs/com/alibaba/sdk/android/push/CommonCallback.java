package com.alibaba.sdk.android.push;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
