package com.hyphenate;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * Error codes.
 */
public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int MESSAGE_INVALID = 500;
    public static final int CHATROOM_INVALID_ID = 700;
}
