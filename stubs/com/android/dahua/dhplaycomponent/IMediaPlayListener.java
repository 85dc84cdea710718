package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public interface IMediaPlayListener {
    void onPlayeStatusCallback(int index, PlayStatusType type, int frameRate);
}
