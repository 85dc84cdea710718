package com.hyphenate.chat;

import java.io.File;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * The image is its own thumbnail here.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File file) {
        super(file);
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }
}
