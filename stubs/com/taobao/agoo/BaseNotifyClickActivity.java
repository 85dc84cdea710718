package com.taobao.agoo;

import android.util.Log;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. The channel is given the parsers of notification clicks from third-party
 * channels; each is logged (tag agoo).
 */
public class BaseNotifyClickActivity {
    public static void addNotifyListener(INotifyListener listener) {
        Log.i("agoo", "notify listener " + listener.getClass().getSimpleName());
    }

    public interface INotifyListener {
    }
}
