/*
 * Tracks reminder messages, which are messages whose EMDingMessage boolean attribute is true. For
 * received reminders it sends a group read acknowledgement. As a message listener it collects, per
 * message id, the distinct users whose read acknowledgements arrive, and callers read or clear
 * that record. The listener callback and the callers share the map, so every method that touches
 * it is synchronized.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒消息（带 EMDingMessage 属性的群消息）及其已读回执
 */
public class EaseDingMessageHelper implements EMMessageListener {
    public static final String DING_ATTRIBUTE = "EMDingMessage";

    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();

    private final Map<String, List<String>> ackUsers = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    /**
     * A missing attribute counts as false.
     */
    public boolean isDingMessage(EMMessage message) {
        return message.getBooleanAttribute(DING_ATTRIBUTE, false);
    }

    /**
     * 当前用户读了收到的提醒消息，经聊天服务器把已读回执发给发送者
     */
    public void sendAckMessage(EMMessage message) {
        // Only reminders received by the current user and not yet acked are acknowledged; sent
        // messages and already acked ones return at once.
        if (!isDingMessage(message) || message.direct() != EMMessage.Direct.RECEIVE || message.isAcked()) {
            return;
        }
        try {
            EMClient.getInstance().chatManager().ackGroupMessageRead(message.getTo(), message.getMsgId(), null);
        } catch (HyphenateException e) {
            // A failed acknowledgement is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
    }

    /**
     * 其他成员的已读回执，记在该消息下
     */
    @Override
    public synchronized void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
        // Each sender is stored at most once per message, so two acks for message "m1" from user
        // "a" leave ["a"].
        for (EMGroupReadAck ack : groupReadAcks) {
            List<String> users = ackUsers.get(ack.getMsgId());
            if (users == null) {
                users = new ArrayList<>();
                ackUsers.put(ack.getMsgId(), users);
            }
            if (!users.contains(ack.getFrom())) {
                users.add(ack.getFrom());
            }
        }
    }

    /**
     * 已读该提醒消息的用户
     */
    public synchronized List<String> getAckUsers(EMMessage message) {
        List<String> users = ackUsers.get(message.getMsgId());
        // Returns a copy, so callers can iterate or change it without touching the shared record;
        // an unknown message gives an empty list.
        return users == null ? new ArrayList<String>() : new ArrayList<>(users);
    }

    /**
     * 删除该消息的回执记录
     */
    public synchronized void delete(EMMessage message) {
        ackUsers.remove(message.getMsgId());
    }
}
