package com.android.business.exception;

/**
 * Dahua platform SDK stand-in (it talks to a video platform and devices that cannot be had): a
 * plain replacement with only what the app calls.
 */
public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
