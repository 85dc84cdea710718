/*
 * Callback interface for native-layer intercom: received and recorded audio with format details,
 * plus ready and result events.
 */
package com.lorreno.common.talk;

/**
 * 本地层对讲的回调
 */
public interface TalkerListener {
    void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType);

    void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType);

    void onTalkPlayReady();

    void onTalkResult(String error, int type);
}
