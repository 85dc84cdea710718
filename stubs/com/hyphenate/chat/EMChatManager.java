package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * Conversations live in memory: a sent message lands in its conversation with status SUCCESS,
 * recall removes it, unread counts follow what was read. {@link #receiveMessages} is the chat
 * server's side: it delivers other users' messages, {@link #receiveGroupReadAcks} their read
 * receipts.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    /**
     * The conversations are in memory already; there is no local database to read.
     */
    public void loadAllConversations() {
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Stores a message in its conversation without sending it.
     */
    public void saveMessage(EMMessage message) {
        conversationOf(message).insertMessage(message);
    }

    /**
     * The chat server takes the message and pushes it to its recipient's devices with the push
     * name and content it carries (em_apns_ext), as the log (tag hyphenate) shows.
     */
    public void sendMessage(EMMessage message) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            message.setStatus(EMMessage.Status.FAIL);
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        saveMessage(message);
        Log.i("hyphenate", "push to " + message.getTo() + " " + message.getJSONObjectAttribute("em_apns_ext"));
    }

    public void recallMessage(EMMessage message) throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "未登录");
        }
        EMConversation conversation = getConversation(conversationIdOf(message));
        if (message.direct() != EMMessage.Direct.SEND || conversation == null || conversation.getMessage(message.getMsgId()) == null) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "消息不能撤回");
        }
        conversation.removeMessage(message.getMsgId());
    }

    /**
     * The chat server delivers messages from other users: each lands in its conversation unread
     * and the message listeners hear of them.
     */
    public void receiveMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            message.setStatus(EMMessage.Status.SUCCESS);
            saveMessage(message);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.unmodifiableList(messages));
        }
    }

    /**
     * Sends the current user's read receipt of a received group message through the chat server,
     * which passes it on to the message's sender; the message is then acked.
     */
    public void ackGroupMessageRead(String to, String messageId, String ext) throws HyphenateException {
        EMMessage message = getMessage(messageId);
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "未登录");
        }
        if (message == null || message.direct() != EMMessage.Direct.RECEIVE) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "消息不存在");
        }
        message.setAcked(true);
    }

    /**
     * The chat server passes on other members' read receipts of this user's group messages: the
     * message listeners hear of them.
     */
    public void receiveGroupReadAcks(List<EMGroupReadAck> acks) {
        for (EMMessageListener listener : listeners) {
            listener.onGroupMessageRead(Collections.unmodifiableList(acks));
        }
    }

    synchronized void clear() {
        conversations.clear();
    }

    private static String conversationIdOf(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.Chat && message.direct() == EMMessage.Direct.RECEIVE) {
            return message.getFrom();
        }
        return message.getTo();
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        return getConversation(conversationIdOf(message), type, true);
    }
}
