/*
 * Shows a group chat by placing a ChatFragment, set up from the "group" extra, into the container.
 * The screen sends a message_read event to the JavaScript side a second after it opens and again
 * when it is destroyed. It listens for group delete and edit broadcasts, closing when its group is
 * deleted and retitling when its group is edited.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.easeui.EaseConstant;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.Fields;

public class GroupMessageActivity extends AppCompatActivity {
    ImGroup group;
    ChatFragment chatFragment;
    /**
     * dispatchMessage is overridden, so any message sent to this handler, including the delayed
     * one from onCreate, sends the event without looking at its contents.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            WritableMap param = Arguments.createMap();
            param.putString("type", "message_read");
            CommonModule.sendEvent("onImMessage", param);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_concat);
        group = (ImGroup) getIntent().getSerializableExtra("group");
        chatFragment = new ChatFragment();
        // Called before the fragment's view exists, so only the title is stored and setUpView
        // shows it.
        chatFragment.setGroup(group);
        Bundle bundle = new Bundle();
        bundle.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
        bundle.putString(EaseConstant.EXTRA_USER_ID, group.getTribeId());
        // The intent extras are added after the chat type and id, so an extra with the same key
        // replaces those values.
        bundle.putAll(getIntent().getExtras());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Sends a message_read event after one second.
        handler.sendEmptyMessageDelayed(0, 1000);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Fields.BROADCAST_GROUP_DELETE);
        intentFilter.addAction(Fields.BROADCAST_GROUP_EDIT);
        registerReceiver(groupReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(groupReceiver);
        // Sends message_read again when the screen goes away.
        WritableMap param = Arguments.createMap();
        param.putString("type", "message_read");
        CommonModule.sendEvent("onImMessage", param);
    }

    BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Fields.BROADCAST_GROUP_DELETE.equals(action)) {
                // A missing groupId reads as 0, which closes the screen only when the held group's
                // id is also 0.
                long groupId = intent.getLongExtra("groupId", 0);
                if (groupId == group.getId()) {
                    finish();
                }
            } else if (Fields.BROADCAST_GROUP_EDIT.equals(action)) {
                // Replaces the held group, when it is the edited one, and pushes its new name into
                // the fragment's title.
                ImGroup edited = (ImGroup) intent.getSerializableExtra("group");
                if (edited.getId() == group.getId()) {
                    group = edited;
                    chatFragment.setGroup(group);
                }
            }
        }
    };
}
