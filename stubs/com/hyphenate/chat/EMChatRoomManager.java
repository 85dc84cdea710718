package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * The chat rooms the user is in; leaving one drops its conversation.
 */
public class EMChatRoomManager {
    private final Map<String, EMChatRoom> joined = new HashMap<>();

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callBack) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            callBack.onError(EMError.USER_NOT_LOGIN, "未登录");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            callBack.onError(EMError.CHATROOM_INVALID_ID, "聊天室id为空");
            return;
        }
        EMChatRoom room;
        synchronized (this) {
            room = joined.get(roomId);
            if (room == null) {
                room = new EMChatRoom();
                joined.put(roomId, room);
            }
        }
        callBack.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        synchronized (this) {
            joined.remove(roomId);
        }
        EMClient.getInstance().chatManager().deleteConversation(roomId, true);
    }

    synchronized void clear() {
        joined.clear();
    }
}
