/*
 * Acts as the process-wide entry point. init starts the chat client and registers the
 * reminder-message helper as a message listener, so group read receipts reach that helper. The
 * singleton also holds the profile provider that the chat screens query for nicknames and avatars.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseDingMessageHelper;

/**
 * 聊天界面库的入口：初始化聊天SDK并收听提醒消息的已读回执，保存用户资料的提供者
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    /**
     * May be null; callers then fall back to the raw username and the default avatar.
     */
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().chatManager().addMessageListener(EaseDingMessageHelper.get());
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /**
     * 聊天账号对应的用户资料（昵称、头像）
     */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
