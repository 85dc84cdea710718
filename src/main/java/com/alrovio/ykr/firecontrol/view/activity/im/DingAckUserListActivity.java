/*
 * Shows the chat accounts that have acknowledged the message passed as the "msg" extra, by
 * nickname in a plain list, or a single text line when nobody has.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseDingMessageHelper;

import java.util.List;

/**
 * 提醒消息（msg）的已读用户
 */
public class DingAckUserListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("msg");
        List<String> users = EaseDingMessageHelper.get().getAckUsers(message);
        // An empty list gets a text view instead of a ListView, so the user sees a message rather
        // than a blank screen.
        if (users.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无成员已读");
            setContentView(empty);
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PickAtUserActivity.displayNames(users)));
        setContentView(listView);
    }
}
