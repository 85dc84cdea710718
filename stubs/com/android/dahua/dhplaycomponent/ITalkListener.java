package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.TalkResultType;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public interface ITalkListener {
    void onTalkResult(int talkState, TalkResultType type, String systemCode, int nWindow);
}
