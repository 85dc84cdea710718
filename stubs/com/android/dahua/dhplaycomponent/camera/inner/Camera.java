package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. A camera a window can play.
 */
public abstract class Camera {

    /**
     * True when the camera has what a stream needs.
     */
    public abstract boolean isPlayable();
}
