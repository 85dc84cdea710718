/*
 * Receives per-handle download callbacks for data sizes and state codes.
 */
package com.lorreno.common.download;

/**
 * 本地层下载的回调
 */
public interface DownloadListener {
    void onDownloadReceiveData(int handle, int size);

    void onDownloadState(int handle, String code, int type);
}
