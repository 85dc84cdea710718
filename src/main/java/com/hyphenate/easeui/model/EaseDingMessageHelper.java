package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒消息（带 EMDingMessage 属性的群消息）及其已读回执
 */
public class EaseDingMessageHelper {
    public static final String DING_ATTRIBUTE = "EMDingMessage";

    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();

    private final Map<String, List<String>> ackUsers = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    public boolean isDingMessage(EMMessage message) {
        return message.getBooleanAttribute(DING_ATTRIBUTE, false);
    }

    /**
     * 当前用户读了收到的提醒消息，回执记在该消息下
     */
    public synchronized void sendAckMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (!isDingMessage(message) || message.direct() != EMMessage.Direct.RECEIVE || user == null) {
            return;
        }
        List<String> users = ackUsers.get(message.getMsgId());
        if (users == null) {
            users = new ArrayList<>();
            ackUsers.put(message.getMsgId(), users);
        }
        if (!users.contains(user)) {
            users.add(user);
        }
    }

    /**
     * 已读该提醒消息的用户
     */
    public synchronized List<String> getAckUsers(EMMessage message) {
        List<String> users = ackUsers.get(message.getMsgId());
        return users == null ? new ArrayList<String>() : new ArrayList<>(users);
    }

    /**
     * 删除该消息的回执记录
     */
    public synchronized void delete(EMMessage message) {
        ackUsers.remove(message.getMsgId());
    }
}
