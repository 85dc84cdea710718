/*
 * Serves as the base activity for the chat screens; back() closes the activity and can be bound
 * from a layout's onClick attribute.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 聊天库界面的基类
 */
public class EaseBaseActivity extends FragmentActivity {

    /**
     * 标题栏返回按钮
     */
    public void back(View view) {
        finish();
    }
}
