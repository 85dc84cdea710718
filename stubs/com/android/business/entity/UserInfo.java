package com.android.business.entity;

/**
 * Dahua platform SDK stand-in (it talks to a video platform and devices that cannot be had): a
 * plain replacement with only what the app calls. The logged-in user.
 */
public class UserInfo {
}
