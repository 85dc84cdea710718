package com.taobao.agoo;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Holds the parsers of notification clicks from third-party channels.
 */
public class BaseNotifyClickActivity {
    private static final List<INotifyListener> notifyListeners = new CopyOnWriteArrayList<>();

    public static void addNotifyListener(INotifyListener listener) {
        notifyListeners.add(listener);
    }

    public static List<INotifyListener> getNotifyListeners() {
        return notifyListeners;
    }

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }
}
