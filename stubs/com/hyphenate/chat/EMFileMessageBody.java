package com.hyphenate.chat;

import java.io.File;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * A body carrying a local file, and the file's address on the chat server once the server gave one.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String fileName;
    private String remoteUrl;

    EMFileMessageBody(File file) {
        localUrl = file == null ? null : file.getAbsolutePath();
        fileName = file == null ? null : file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
