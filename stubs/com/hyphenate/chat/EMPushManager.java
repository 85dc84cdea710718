package com.hyphenate.chat;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * The nickname shown in push notifications.
 */
public class EMPushManager {
    public boolean updatePushNickname(String nickname) {
        return true;
    }
}
