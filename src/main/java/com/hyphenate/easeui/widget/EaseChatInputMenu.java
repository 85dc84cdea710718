/*
 * Inflates its layout into a vertical stack holding the primary input bar and the extend menu. The
 * buttons do nothing until init wires them. After that the more button toggles the extend menu,
 * and the send button takes the edit text's content, clears the field and passes the content to
 * one listener. Items registered here are forwarded to the extend menu, and insertText goes to the
 * primary menu.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * 聊天输入菜单：输入栏，以及更多按钮展开的扩展菜单
 */
public class EaseChatInputMenu extends LinearLayout {
    /**
     * Found by id in the inflated layout, which must contain these views with the expected types,
     * or the casts fail during construction.
     */
    private final EaseChatPrimaryMenu primaryMenu;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.primary_menu);
        extendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
    }

    /**
     * The chat fragment calls this from setUpView; calling it again only replaces the two click
     * listeners.
     */
    public void init() {
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the extend menu between visible and removed from the layout.
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = primaryMenu.getEditText().getText().toString();
                // Whitespace-only input is ignored and left in the field; other content is sent as
                // typed, surrounding spaces included.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                // The field is cleared even when no listener is set, in which case the text is
                // lost.
                primaryMenu.getEditText().setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    /**
     * Resolves the label from a string resource before registering.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        registerExtendMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    public void insertText(String text) {
        primaryMenu.onTextInsert(text);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }
}
