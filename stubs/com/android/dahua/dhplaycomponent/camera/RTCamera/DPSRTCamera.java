package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. A platform camera; it plays when it has an id, a handle and a stream.
 */
public class DPSRTCamera extends Camera {
    private final DPSRTCameraParam cameraParam;

    public DPSRTCamera(DPSRTCameraParam cameraParam) {
        this.cameraParam = cameraParam;
    }

    public DPSRTCameraParam getCameraParam() {
        return cameraParam;
    }

    @Override
    public boolean isPlayable() {
        return cameraParam != null && cameraParam.getCameraID() != null && cameraParam.getDpHandle() != null
                && cameraParam.getRealInfo() != null;
    }
}
