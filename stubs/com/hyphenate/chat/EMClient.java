package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hyphenate chat SDK stand-in (its native library and chat server cannot be had): a small working
 * in-memory replacement, with only what the app calls.
 * Login wants an account of the chat server's data file and its password; the logged-in user is
 * kept in the app's preferences for auto-login. {@link #disconnect} is the chat server's side: it
 * ends the logged-in user's connection.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();
    private static final String PREFERENCES = "hyphenate";

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMPushManager pushManager = new EMPushManager();
    private Context context;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        currentUser = options.getAutoLogin() ? preferences().getString("user", null) : null;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim())) {
            callback.onError(EMError.INVALID_USER_NAME, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
            callback.onError(EMError.INVALID_PASSWORD, "密码不能为空");
            return;
        }
        JsonObject accounts = EMGroupManager.serverData().getAsJsonObject("accounts");
        if (accounts == null || !accounts.has(username)) {
            callback.onError(EMError.USER_NOT_FOUND, "用户不存在");
            return;
        }
        if (!accounts.get(username).getAsString().equals(password)) {
            callback.onError(EMError.USER_AUTHENTICATION_FAILED, "用户名或密码错误");
            return;
        }
        currentUser = username;
        if (context != null) {
            preferences().edit().putString("user", username).apply();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (context != null) {
            preferences().edit().remove("user").apply();
        }
        chatManager.clear();
        chatroomManager.clear();
        callback.onSuccess();
    }

    /**
     * The chat server ends the logged-in user's connection, for {@link EMError#USER_REMOVED} or
     * {@link EMError#USER_LOGIN_ANOTHER_DEVICE}: the user is logged out and the connection
     * listeners hear why.
     */
    public void disconnect(int reason) {
        currentUser = null;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(reason);
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    /**
     * Sends the Huawei push token the chat server would push to, as the log (tag hyphenate) shows.
     */
    public void sendHMSPushTokenToServer(String appId, String token) {
        Log.i("hyphenate", "HMS push token " + token);
    }
}
