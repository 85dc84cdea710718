package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. What a live stream is asked for.
 */
public class RealInfo {
    private int streamType;
    private int mediaType;
    private String trackID;
    private int startChannelIndex;
    private String separateNum;
    private boolean checkPermission;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public void setStartChannelIndex(int startChannelIndex) {
        this.startChannelIndex = startChannelIndex;
    }

    public void setSeparateNum(String separateNum) {
        this.separateNum = separateNum;
    }

    public void setCheckPermission(boolean checkPermission) {
        this.checkPermission = checkPermission;
    }
}
