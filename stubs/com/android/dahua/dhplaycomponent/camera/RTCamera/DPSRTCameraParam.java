package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RealInfo;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. A platform camera: its id, the SDK handle and the stream asked for.
 */
public class DPSRTCameraParam {
    private String cameraID;
    private String dpHandle;
    private RealInfo realInfo;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getDpHandle() {
        return dpHandle;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public RealInfo getRealInfo() {
        return realInfo;
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }
}
