/*
 * Passes each received chat message to the JavaScript side as an onImMessage event of type
 * new_message that carries the sender and the recipient.
 */
package com.alrovio.ykr.firecontrol.view.activity.im.listener;

import android.content.Context;

import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 收到新消息时以 "onImMessage" 事件告诉JS，类型为 "new_message"
 */
public class MessageListener implements EMMessageListener {

    public MessageListener(Context context) {
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            WritableMap map = Arguments.createMap();
            map.putString("type", "new_message");
            map.putString("from", message.getFrom());
            map.putString("to", message.getTo());
            // One event is sent per message, so a batch of three messages produces three events.
            CommonModule.sendEvent("onImMessage", map);
        }
    }
}
