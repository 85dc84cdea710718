package com.hik.mcrsdk.talk;

/**
 * Stand-in for the Hikvision native media library (a device and renderer that cannot run here):
 * a plain replacement with only what the SDK calls. Opens a voice talk to a camera's channel.
 */
public class TalkClientSDK {
    private static final TalkClientSDK instance = new TalkClientSDK();
    private static volatile boolean libInitialized;

    public static boolean initLib() {
        libInitialized = true;
        return true;
    }

    public static TalkClientSDK getInstance() {
        return instance;
    }

    /**
     * @return true when the talk is open: the library is initialised and the channel is 1 or more
     */
    public boolean startTalk(String cameraSysCode, int channel) {
        return libInitialized && cameraSysCode != null && channel >= 1;
    }
}
