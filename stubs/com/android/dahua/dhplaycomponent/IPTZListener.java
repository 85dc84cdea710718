package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public interface IPTZListener {
    void onPTZControl(int windowIndex, PtzOperation oprType, boolean success, boolean isStop);

    void onPTZZooming(int windowIndex, float rate, PtzOperation oprType, PtzZoomState state);
}
