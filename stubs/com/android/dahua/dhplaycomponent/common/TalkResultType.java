package com.android.dahua.dhplaycomponent.common;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls.
 */
public enum TalkResultType {
    eTalkSuccess, eTalkFailed
}
