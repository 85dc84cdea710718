/*
 * Lists the members of the group named by the groupId extra, minus the current user, by nickname.
 * A tap returns that member's chat account and closes the screen. displayNames is shared with
 * DingAckUserListActivity.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员（@某人）：列出 groupId 群的其他成员，选中的聊天账号以 username 返回
 */
public class PickAtUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        final List<String> members = new ArrayList<>();
        // An unknown group id leaves the list empty instead of failing.
        if (group != null) {
            members.addAll(group.getMembers());
        }
        // Removed before the names are built, so positions in members and in the adapter line up.
        members.remove(EMClient.getInstance().getCurrentUser());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, displayNames(members)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes members directly because the adapter's names came from the
                // same list in the same order.
                setResult(RESULT_OK, new Intent().putExtra("username", members.get(position)));
                finish();
            }
        });
        setContentView(listView);
    }

    /**
     * 聊天账号的昵称，没有时为账号本身
     */
    static List<String> displayNames(List<String> usernames) {
        // Builds one name per account in input order, using the nickname when present and the
        // account itself otherwise; an empty input gives an empty list.
        List<String> names = new ArrayList<>();
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        for (String username : usernames) {
            EaseUser user = provider == null ? null : provider.getUser(username);
            names.add(user == null || user.getNickname() == null ? username : user.getNickname());
        }
        return names;
    }
}
