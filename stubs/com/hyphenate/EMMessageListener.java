package com.hyphenate;

import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public interface EMMessageListener {
    /**
     * Messages from other users arrived.
     */
    void onMessageReceived(List<EMMessage> messages);

    /**
     * Other members read group messages that this user sent.
     */
    default void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
    }
}
