package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Reports third-party push tokens to the channel; the last one is kept.
 */
public class NotifManager {
    private static volatile String lastToken;
    private static volatile String lastTokenType;
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportThirdPushToken(String token, String type) {
        lastToken = token;
        lastTokenType = type;
        Log.i("agoo", "third push token " + type + " " + token);
    }

    public static String getLastToken() {
        return lastToken;
    }

    public static String getLastTokenType() {
        return lastTokenType;
    }
}
