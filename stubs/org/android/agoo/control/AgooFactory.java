package org.android.agoo.control;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;
import org.android.agoo.message.MessageService;

import java.nio.charset.StandardCharsets;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls. Messages handed in from third-party channels are logged (tag agoo), source first.
 */
public class AgooFactory {
    public void init(Context context, NotifManager notifManager, MessageService messageService) {
    }

    public void msgRecevie(byte[] data, String source, TaoBaseService.ExtraInfo extraInfo) {
        Log.i("agoo", "message from " + source + ":" + new String(data, StandardCharsets.UTF_8));
    }
}
