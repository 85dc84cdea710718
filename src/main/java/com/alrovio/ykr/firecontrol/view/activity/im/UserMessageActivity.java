/*
 * Hosts a one-to-one chat with the user passed in the serialized "user" extra. It builds a
 * ChatFragment with chat type 1 and that user's IM id, then adds it to the container. One second
 * after creation, and again on destroy, it sends an "onImMessage" event of type "message_read"
 * through CommonModule.
 */
package com.alrovio.ykr.firecontrol.view.activity.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.alrovio.ykr.firecontrol.pojo.ImUser;

public class UserMessageActivity extends AppCompatActivity {
    ChatFragment chatFragment;
    ImUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_concat);
        // The "user" extra must be present, because getImUserId is called on it two lines below.
        user=(ImUser)getIntent().getSerializableExtra("user");
        chatFragment=new ChatFragment();
        chatFragment.setUser(user);
        Bundle bundle=new Bundle();
        bundle.putInt("chatType", 1);//单聊
        bundle.putString("userId",user.getImUserId());
        // putAll runs after the two puts, so an intent extra named "chatType" or "userId" replaces
        // the values set above.
        bundle.putAll(getIntent().getExtras());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

        // This delayed message is the only one sent, so the read event fires once about 1000 ms
        // after creation.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    Handler handler=new Handler(){
        // Overriding dispatchMessage bypasses handleMessage, so every message reaching this
        // handler sends the event, whatever its what code.
        @Override
        public void dispatchMessage(Message msg) {
            WritableMap map= Arguments.createMap();
            map.putString("type","message_read");//消息已读
            CommonModule.sendEvent("onImMessage",map);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WritableMap map= Arguments.createMap();
        map.putString("type","message_read");//消息已读
        CommonModule.sendEvent("onImMessage",map);
    }
}
