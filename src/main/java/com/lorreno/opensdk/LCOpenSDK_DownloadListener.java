/*
 * Public download callback with the same per-handle data and state events as the native-layer
 * listener.
 */
package com.lorreno.opensdk;

/**
 * 录像下载的回调
 */
public interface LCOpenSDK_DownloadListener {
    void onDownloadReceiveData(int handle, int size);

    void onDownloadState(int handle, String code, int type);
}
