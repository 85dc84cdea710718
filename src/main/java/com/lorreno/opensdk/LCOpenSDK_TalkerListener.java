/*
 * Public intercom callback with the same result, ready and audio receive/record events as the
 * native-layer talker listener.
 */
package com.lorreno.opensdk;

/**
 * 对讲的回调
 */
public interface LCOpenSDK_TalkerListener {
    void onTalkResult(String error, int type);

    void onTalkPlayReady();

    void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType);

    void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType);
}
