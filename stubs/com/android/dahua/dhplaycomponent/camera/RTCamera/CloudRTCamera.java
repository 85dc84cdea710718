package com.android.dahua.dhplaycomponent.camera.RTCamera;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public class CloudRTCamera extends CloudBaseRTCamera {
}
