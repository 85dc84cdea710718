/*
 * Runs a portrait camera live push next to a chat room. onCreate reads the "live" extra,
 * configures and initialises the pusher with beauty filters, then joins the chat room and adds a
 * ChatFragment (chat type 3) to the chartRoom container. Preview starts when the surface is first
 * created, and pusher callbacks switch the start and stop buttons on the main thread. The exit
 * button, back press and onDestroy each tear down the pusher if it is still set and leave the chat
 * room.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.pojo.Live;
import com.alrovio.ykr.firecontrol.view.activity.im.ChatFragment;

public class LivePlayActivity extends AppCompatActivity implements AlivcLivePushErrorListener,
        AlivcLivePushInfoListener, AlivcLivePushNetworkListener, SurfaceHolder.Callback {
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher ;
    private SurfaceView mPreviewView;
    private Button startBtn;
    private Button stopBtn;
    private ImageButton switchBtn;
    private Button exitBtn;
    /**
     * The field moves UNINITED to CREATED to CHANGED to DESTROYED to RECREATED; only the first
     * creation starts the preview.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private Live live;
    private ChatFragment chatFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why the window flags
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        // The "live" extra must be present, because initLive, initChatRoom and every exit path
        // dereference it.
        live = (Live)getIntent().getSerializableExtra("live");
        setContentView(R.layout.activity_live_play);
        // initLive returns early if the pusher fails to initialise, but initChatRoom still runs,
        // so the chat room is joined even then.
        initLive();
        initChatRoom();
    }

    private void initLive() {
        startBtn = (Button) findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result arrives later through onPushStarted. Exceptions, including one
                    // from a pusher already cleared by the exit button, are only logged.
                    mAlivcLivePusher.startPushAysnc(live.getPushUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        switchBtn = (ImageButton) findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mAlivcLivePusher.switchCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exitBtn = (Button) findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlivcLivePusher != null) {
                    try {
                        // destroy runs before the info listener is cleared. Nulling the field
                        // makes onDestroy and surfaceCreated skip the pusher afterwards.
                        mAlivcLivePusher.destroy();
                        mAlivcLivePusher.setLivePushInfoListener(null);
                        mAlivcLivePusher = null;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // 离开聊天室
                EMClient.getInstance().chatroomManager().leaveChatRoom(live.getChatRoomId());
                // Removing the callback stops surface events from reaching this finishing
                // activity.
                mPreviewView.getHolder().removeCallback(LivePlayActivity.this);
                finish();
            }
        });
        stopBtn = (Button) findViewById(R.id.stopBtn);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mAlivcLivePusher.stopPush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Start and stop stay hidden until onPreviewStarted posts "init", so pushing cannot begin
        // before a preview exists.
        startBtn.setVisibility(View.GONE);
        stopBtn.setVisibility(View.GONE);
        exitBtn.setVisibility(View.VISIBLE);


        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        // This callback is registered before the pusher is created. surfaceCreated tests the field
        // for null and starts a preview only when it is set.
        mPreviewView.getHolder().addCallback(LivePlayActivity.this);
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        // Every option is set on the config before it is passed to init below.
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        mAlivcLivePushConfig.setBeautyOn(true);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        mAlivcLivePushConfig.setBeautyWhite(70);
        mAlivcLivePushConfig.setBeautyBuffing(40);
        mAlivcLivePushConfig.setBeautyRuddy(40);
        mAlivcLivePushConfig.setBeautyBigEye(30);
        mAlivcLivePushConfig.setBeautyThinFace(40);
        mAlivcLivePushConfig.setBeautyShortenFace(50);
        mAlivcLivePushConfig.setBeautyCheekPink(15);
        try {
            // If init throws, a dialog is shown, and closing it finishes the activity. The
            // uninitialised pusher is not set up further.
            mAlivcLivePusher = new AlivcLivePusher();
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showDialog(LivePlayActivity.this, e.getMessage());
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showDialog(LivePlayActivity.this, e.getMessage());
            return;
        }
        mAlivcLivePusher.setCaptureVolume(100);

        // These registrations route preview and push state to this activity's callbacks. They are
        // skipped when init fails, so the start and stop buttons then never appear.
        mAlivcLivePusher.setLivePushErrorListener(this);
        mAlivcLivePusher.setLivePushInfoListener(this);
        mAlivcLivePusher.setLivePushNetworkListener(this);
    }

    private void initChatRoom() {
        // Both join callbacks are empty, so a failed join goes unnoticed and the fragment is added
        // anyway.
        EMClient.getInstance().chatroomManager().joinChatRoom(live.getChatRoomId(), new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {

            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
        chatFragment=new ChatFragment();
        // The title bar is hidden so the chat overlays the preview.
        chatFragment.setHideTitleBar(true);
        Bundle bundle=new Bundle();
        // Chat type 3 uses the chat room id under the "userId" key, the same keys
        // UserMessageActivity fills for type 1.
        bundle.putInt("chatType", 3);//聊天室
        bundle.putString("userId",live.getChatRoomId());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.chartRoom, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // After the exit button or back press the pusher is already null, so only the chat room
        // leave runs here.
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.destroy();
                mAlivcLivePusher.setLivePushInfoListener(null);
                mAlivcLivePusher = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // 离开聊天室
        EMClient.getInstance().chatroomManager().leaveChatRoom(live.getChatRoomId());
        super.onDestroy();
    }
    /**
     * The dialog has a single button, and pressing it finishes the activity.
     */
    private void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private void showToast(final String msg) {
        // Posting to the main looper lets this be called from any thread.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(LivePlayActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
    /**
     * Maps a pusher event to button visibility, ignoring case. "init" and "stop" show start and
     * hide stop, "start" does the reverse, and any other string changes nothing. The work is
     * posted to the main looper because views must be changed on the UI thread.
     */
    private void doPushEvent(final String type) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("init".equalsIgnoreCase(type)) {
                    startBtn.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.GONE);
                } else if ("start".equalsIgnoreCase(type)) {
                    startBtn.setVisibility(View.GONE);
                    stopBtn.setVisibility(View.VISIBLE);
                } else if ("stop".equalsIgnoreCase(type)) {
                    startBtn.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onPreviewStarted(AlivcLivePusher pusher) {
        doPushEvent("init");
    }

    @Override
    public void onPushStarted(AlivcLivePusher pusher) {
        doPushEvent("start");
    }

    @Override
    public void onPushStoped(AlivcLivePusher pusher) {
        doPushEvent("stop");
    }

    /**
     * The remaining listener callbacks are empty, so first frames, pauses, errors, reconnects,
     * bitrate or fps changes and dropped frames cause no UI change.
     */
    @Override
    public void onFirstFramePreviewed(AlivcLivePusher pusher) {

    }

    @Override
    public void onPreviewStoped(AlivcLivePusher pusher) {

    }

    @Override
    public void onPushPauesed(AlivcLivePusher pusher) {

    }

    @Override
    public void onPushResumed(AlivcLivePusher pusher) {

    }

    @Override
    public void onPushRestarted(AlivcLivePusher pusher) {

    }

    @Override
    public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {

    }

    @Override
    public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {

    }

    @Override
    public void onConnectFail(AlivcLivePusher pusher) {

    }

    @Override
    public void onReconnectStart(AlivcLivePusher pusher) {

    }

    @Override
    public void onReconnectSucceed(AlivcLivePusher pusher) {

    }

    @Override
    public void onReconnectFail(AlivcLivePusher pusher) {

    }

    @Override
    public void onSendDataTimeout(AlivcLivePusher pusher) {

    }

    @Override
    public void onNetworkPoor(AlivcLivePusher pusher) {
    }

    @Override
    public void onNetworkRecovery(AlivcLivePusher pusher) {
    }

    @Override
    public void onAdjustBitRate(AlivcLivePusher pusher, int current, int target) {
    }

    @Override
    public void onAdjustFps(AlivcLivePusher pusher, int current, int target) {

    }

    @Override
    public void onDropFrame(AlivcLivePusher pusher, int before, int after) {

    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The preview starts only on the first creation. If the surface is destroyed (DESTROYED)
        // and created again, the state becomes RECREATED and startPreviewAysnc is not called
        // again.
        if (mSurfaceStatus == SurfaceStatus.UNINITED) {
            mSurfaceStatus = SurfaceStatus.CREATED;
            if (mAlivcLivePusher != null) {
                try {
                    mAlivcLivePusher.startPreviewAysnc(mPreviewView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
            mSurfaceStatus = SurfaceStatus.RECREATED;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Any size or format change overwrites the state with CHANGED. A later destroy still sets
        // DESTROYED, so re-creation is still detected.
        mSurfaceStatus = SurfaceStatus.CHANGED;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mSurfaceStatus = SurfaceStatus.DESTROYED;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity by default, so the teardown below runs
        // while it is finishing. onDestroy then finds the pusher null.
        super.onBackPressed();
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.destroy();
                mAlivcLivePusher.setLivePushInfoListener(null);
                mAlivcLivePusher = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // 离开聊天室
        EMClient.getInstance().chatroomManager().leaveChatRoom(live.getChatRoomId());
        finish();
    }
}
