package com.lorreno.opensdk;

import java.io.File;

/**
 * Example of the camera cloud SDK's public calls: download a device's recording into a file, and
 * open a voice talk to the device.
 */
public class CloudRecordExample {

    public static void downloadRecording(int handle, String token, String deviceId, String channelId, String recordId, File target,
                                         LCOpenSDK_DownloadListener listener) {
        LCOpenSDK_Download.setListener(listener);
        LCOpenSDK_Download.startDownload(handle, target.getAbsolutePath(), token, recordId, deviceId, channelId, 30);
    }

    public static LCOpenSDK_Talk openTalk(String token, String deviceId, LCOpenSDK_TalkerListener listener) {
        LCOpenSDK_Talk talk = new LCOpenSDK_Talk();
        talk.setListener(listener);
        talk.playTalk(token, deviceId);
        return talk;
    }
}
