package com.hyphenate.chat;

import java.io.File;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * A body carrying a local file.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String fileName;

    EMFileMessageBody(File file) {
        localUrl = file == null ? null : file.getAbsolutePath();
        fileName = file == null ? null : file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
