/*
 * Plays the Live passed as the "live" extra and shows its chat room in a ChatFragment. onCreate
 * starts playback, joins the room and adds the fragment. onDestroy stops and releases the player
 * and leaves the room, so it relies on the live and player fields that onCreate sets.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.pojo.Live;
import com.alrovio.ykr.firecontrol.view.activity.im.ChatFragment;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

/**
 * 观看直播（"live"）：播放直播流并显示其聊天室；关闭时停止播放并离开聊天室
 */
public class LookLiveActivity extends AppCompatActivity {
    Live live;
    AliVcMediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_live);
        live = (Live) getIntent().getSerializableExtra("live");
        ((TextView) findViewById(R.id.titleinfo)).setText(live.getTitle());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player = new AliVcMediaPlayer(this, (SurfaceView) findViewById(R.id.surface_view));
        // A false return from prepareAndPlay only shows a toast; the screen stays open with the
        // chat.
        if (!player.prepareAndPlay(live.getPlayUrl())) {
            Toast.makeText(this, "直播无法播放", Toast.LENGTH_SHORT).show();
        }

        // The join runs asynchronously, and the fragment below is added without waiting for its
        // result.
        EMClient.getInstance().chatroomManager().joinChatRoom(live.getChatRoomId(), new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setHideTitleBar(true);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 3);//聊天室
        // For a chat room, the chat room id goes under the userId key.
        bundle.putString("userId", live.getChatRoomId());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.chartRoom, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped, then destroyed, and the room is left, all before super.onDestroy.
        player.stop();
        player.destroy();
        EMClient.getInstance().chatroomManager().leaveChatRoom(live.getChatRoomId());
        super.onDestroy();
    }
}
