/*
 * Every message puts itself in a process-wide map under its id when built, and a parcel carries
 * only that id, so unparcelling gives back the same object, or null for an id this process never
 * made.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * A message travels in intents by its id; every message of this process can be found by it.
 */
public class EMMessage implements Parcelable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private static final Map<String, EMMessage> MESSAGES = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime;
    private long localTime;
    private Status status = Status.CREATE;
    private boolean unread;
    private boolean acked;
    private EMMessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgTime = localTime = System.currentTimeMillis();
        msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
        unread = direct == Direct.RECEIVE;
        MESSAGES.put(msgId, this);
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * sendOriginalImage is ignored in this stub and the file's path is kept as given, whereas the
     * Hyphenate SDK compresses the image before upload unless it is true.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return create(Type.IMAGE, new EMImageMessageBody(new File(imagePath)), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return create(Type.FILE, new EMNormalFileMessageBody(new File(filePath)), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return create(Type.VOICE, new EMVoiceMessageBody(new File(filePath), length), to);
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setTo(to);
        return message;
    }

    static EMMessage find(String msgId) {
        return msgId == null ? null : MESSAGES.get(msgId);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public synchronized Status status() {
        return status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    public synchronized boolean isUnread() {
        return unread;
    }

    public synchronized void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * A received message whose read receipt was sent.
     */
    public synchronized boolean isAcked() {
        return acked;
    }

    synchronized void setAcked(boolean acked) {
        this.acked = acked;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * A message has one body; adding another replaces it.
     */
    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public synchronized void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public synchronized void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public synchronized boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * A missing or non-JSON attribute gives null in this stub, unlike the Hyphenate SDK, which
     * throws HyphenateException.
     */
    public synchronized JSONObject getJSONObjectAttribute(String name) {
        Object value = attributes.get(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return find(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
