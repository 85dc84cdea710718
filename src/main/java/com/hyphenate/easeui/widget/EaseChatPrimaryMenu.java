/*
 * Inflates the chat input bar layout into this LinearLayout and keeps its message EditText, which
 * callers can use directly or insert into at the cursor.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * 输入栏：输入框、更多按钮、发送按钮
 */
public class EaseChatPrimaryMenu extends LinearLayout {
    private final EditText editText;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 在光标处插入文字
     */
    public void onTextInsert(CharSequence text) {
        // getSelectionStart returns -1 when there is no cursor, so clamping to 0 inserts at the
        // start instead of passing a negative index.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, text);
    }
}
