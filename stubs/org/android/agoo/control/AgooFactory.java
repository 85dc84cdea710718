package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;
import org.android.agoo.message.MessageService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Messages handed in from third-party channels are logged and kept, source first.
 */
public class AgooFactory {
    private static final List<String> received = new ArrayList<>();
    private Context context;

    public void init(Context context, NotifManager notifManager, MessageService messageService) {
        this.context = context;
    }

    public void msgRecevie(byte[] data, String source, TaoBaseService.ExtraInfo extraInfo) {
        String message = source + ":" + new String(data, StandardCharsets.UTF_8);
        synchronized (received) {
            received.add(message);
        }
        Log.i("agoo", "message from " + message);
    }

    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
