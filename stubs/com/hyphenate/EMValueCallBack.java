package com.hyphenate;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
