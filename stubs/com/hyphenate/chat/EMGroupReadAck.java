package com.hyphenate.chat;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * A group member's read receipt of a group message.
 */
public class EMGroupReadAck {
    private final String msgId;
    private final String from;

    public EMGroupReadAck(String msgId, String from) {
        this.msgId = msgId;
        this.from = from;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }
}
