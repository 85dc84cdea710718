package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Reports third-party push tokens to the channel, as the log (tag agoo) shows.
 */
public class NotifManager {
    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type) {
        Log.i("agoo", "third push token " + type + " " + token);
    }
}
