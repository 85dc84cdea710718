/*
 * Callback interface for player events, each tagged with the window's context string instead of an
 * index. It covers playback start and end, timing, lost frames, received data, resolution changes,
 * recording stops and raw stream data.
 */
package com.lorreno.common.play;

/**
 * 播放器的事件，以窗口的上下文标识
 */
public interface IPlayListener {
    void onBadFile(String context);

    void onFileTime(String context, long fileTime, long saveTime);

    void onFrameLost(String context);

    void onIVSInfo(String context, byte[] bytes, long dataLength, long utcTime, long type);

    void onNetworkDisconnected(String context);

    void onPlayBegan(String context);

    void onPlayFinished(String context);

    void onPlayerResult(String context, String code, int resultSource);

    void onPlayerTime(String context, long time);

    void onPlayerTimeAndStamp(String context, long time, long timeStamp);

    void onReceiveData(String context, int dataLength);

    void onRecordStop(String context, int code);

    void onResolutionChanged(String context, int width, int height);

    void onStreamCallback(String context, byte[] buf, int len);
}
