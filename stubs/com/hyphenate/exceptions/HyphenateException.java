package com.hyphenate.exceptions;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public class HyphenateException extends Exception {
    public HyphenateException(int errorCode, String description) {
        super(description);
    }
}
