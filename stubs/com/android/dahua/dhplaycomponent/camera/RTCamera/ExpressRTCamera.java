package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. A camera reached directly by address; none can be reached here.
 */
public class ExpressRTCamera extends Camera {
    public Object getCameraParam() {
        return null;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }
}
