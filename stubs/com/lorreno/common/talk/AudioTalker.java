package com.lorreno.common.talk;

/**
 * Stand-in for the camera cloud SDK's native layer (a device and its cloud server): a plain
 * replacement. A talk to the device: starting it reports ready and then the result "0" of type
 * {@link #RESULT_TYPE}; sampling and sound need a started talk and answer -1 before one.
 */
public class AudioTalker {
    public static final int RESULT_TYPE = 3;

    private String config;
    private TalkerListener listener;
    private boolean talking;
    private boolean sampling;
    private boolean sound;

    public void create(String json) {
        config = json;
    }

    public void setListener(TalkerListener talkerListener) {
        listener = talkerListener;
    }

    public synchronized int startTalk() {
        if (config == null) {
            return -1;
        }
        talking = true;
        if (listener != null) {
            listener.onTalkPlayReady();
            listener.onTalkResult("0", RESULT_TYPE);
        }
        return 0;
    }

    public synchronized int startSampleAudio() {
        if (!talking) {
            return -1;
        }
        sampling = true;
        return 0;
    }

    public synchronized int stopSampleAudio() {
        if (!sampling) {
            return -1;
        }
        sampling = false;
        return 0;
    }

    public synchronized int playSound() {
        if (!talking) {
            return -1;
        }
        sound = true;
        return 0;
    }

    public synchronized int stopSound() {
        if (!sound) {
            return -1;
        }
        sound = false;
        return 0;
    }

    public synchronized void stopTalk() {
        talking = false;
        sampling = false;
        sound = false;
    }

    public synchronized void destroy() {
        stopTalk();
        config = null;
        listener = null;
    }
}
