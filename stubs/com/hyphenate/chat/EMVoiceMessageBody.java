package com.hyphenate.chat;

import java.io.File;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    /**
     * @param length seconds
     */
    public EMVoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
