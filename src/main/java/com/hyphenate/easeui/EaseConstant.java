/*
 * Argument keys and chat-type codes that the chat fragment reads: type 1 is single chat, 2 is
 * group and 3 is chat room.
 */
package com.hyphenate.easeui;

/**
 * 聊天界面的参数名和聊天类型
 */
public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
}
