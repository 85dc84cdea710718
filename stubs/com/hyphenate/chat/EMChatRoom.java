package com.hyphenate.chat;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 */
public class EMChatRoom {
}
