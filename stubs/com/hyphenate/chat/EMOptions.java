package com.hyphenate.chat;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * Options given at init; with auto-login the last logged-in user stays logged in across starts.
 */
public class EMOptions {
    private boolean autoLogin = true;

    /**
     * There is no Xiaomi push to configure.
     */
    public void setMipushConfig(String appId, String appKey) {
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    /**
     * There is no FCM to use.
     */
    public void setUseFCM(boolean useFCM) {
    }
}
