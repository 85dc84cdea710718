/*
 * Base class for player events addressed by window index instead of a context string. Every method
 * is an empty default, so a subclass overrides only the events it handles.
 */
package com.lorreno.opensdk.media;

/**
 * 播放事件，按窗口序号回调；只需覆盖关心的事件
 */
public abstract class IPlayerListener {
    public void onBadFile(int index) {
    }

    public void onFileTime(int index, long fileTime, long saveTime) {
    }

    public void onFrameLost(int index) {
    }

    /**
     * onIVSInfo and onPlayerTimeAndStamp also carry the context string alongside the index.
     */
    public void onIVSInfo(int index, String context, byte[] bytes, long dataLength, long utcTime, long type) {
    }

    public void onNetworkDisconnected(int index) {
    }

    public void onPlayBegan(int index) {
    }

    public void onPlayFinished(int index) {
    }

    public void onPlayerResult(int index, String code, int resultSource) {
    }

    public void onPlayerTime(int index, long time) {
    }

    public void onPlayerTimeAndStamp(int index, String context, long time, long timeStamp) {
    }

    public void onReceiveData(int index, int dataLength) {
    }

    public void onRecordStop(int index, int code) {
    }

    public void onResolutionChanged(int index, int width, int height) {
    }

    public void onStreamCallback(int index, byte[] buf, int len) {
    }
}
