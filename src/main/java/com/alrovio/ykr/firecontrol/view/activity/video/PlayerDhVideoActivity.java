/*
 * Plays one live channel from a video platform in a single-window player and can enforce a viewing
 * time limit. onCreate reads the DhVideoInfo extra, creates the business data adapter and loads
 * native libraries, builds the views, then initData points the adapter at the server, logs in,
 * sets up the PlayManagerProxy and starts playback. Player callbacks arrive through listener
 * fields, which turn status changes into Messages for mPlayOnlineHandler, so stopping a window
 * happens on the handler's thread. For rate-limited channels a Timer posts a tick every second;
 * the handler counts ticks in timeCount and stops the video once the count reaches the limit,
 * while onPause and onResume cancel and restart the timer around the same counter. A popup menu
 * offers stream switching and, depending on the handler type, a link to a cache activity.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.adapter.DataAdapterImpl;
import com.android.business.adapter.DataAdapterInterface;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.ITalkListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RealInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.common.TalkResultType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.pojo.DhVideoInfo;
import com.alrovio.ykr.firecontrol.view.activity.video.pop.AnimUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the menu button and the popup items; the back icon uses a
 * separate anonymous listener.
 */
public class PlayerDhVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PlayerDhVideoActivity";
    /**
     * Message codes handled by mPlayOnlineHandler; the status listener sends 1 through 4 with the
     * window index in msg.obj, and timer ticks use the separate code 110.
     */
    public static final int KEY_Handler_Stream_Played = 1;
    public static final int KEY_Handler_First_Frame = 2;
    public static final int KEY_Handler_Net_Error = 3;
    public static final int KEY_Handler_Play_Failed = 4;

    /**
     * Stream types passed to RealInfo.setStreamType; the resolution dialog maps list position i to
     * type i + 1, so position 0 selects Stream_Main_Type.
     */
    public static final int Stream_Main_Type = 1;
    public static final int Stream_Assist_Type = 2;
    public static final int Stream_Third_Type = 3;

    /* 对讲开启成功 */
    public static final int KEY_Handler_Talk_Success = 7;
    /* 对讲开启失败 */
    public static final int KEY_Handler_Talk_failed = 8;

    /**
     * Filled from the intent in onCreate before any other setup; initView, initData and the
     * lifecycle methods all read it, so a missing extra fails at the first getter call in
     * initView.
     */
    DhVideoInfo dhVideoInfo;

    /**
     * Set to this activity in initData; login and the back icon read it, so initData must assign
     * it before login runs.
     */
    private Context mContext;
    private ImageView back;
    private RelativeLayout rlTitle;

    private DataAdapterInterface dataAdapterInterface;

    protected PlayManagerProxy mPlayManager;
    private PlayWindow mPlayWin;

    /**
     * Current stream type, used by getCamera for the first play and updated by the resolution
     * dialog; it also picks the dialog's preselected item as streamTypeFlag - 1, which is 1 for
     * the default assist stream.
     */
    private int streamTypeFlag = Stream_Assist_Type;
    /**
     * When false, initCommonWindow gives the player a 4:3 height instead of the full screen
     * height.
     */
    private boolean isFull = false;

    private String encryptKey = "";

    /***************************************点击菜单布局控件********************************************/
    private PopupWindow mPopupWindow;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private ImageView iv_add;

    //从其它Activity启动该Activity
    public static void start(Context context, DhVideoInfo dhVideoInfo) {
        Intent intent = new Intent(context, PlayerDhVideoActivity.class);
        intent.putExtra("dhVideoInfo", dhVideoInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_online);
        dhVideoInfo = (DhVideoInfo) getIntent().getSerializableExtra("dhVideoInfo");
        // The adapter and native libraries are set up first because initData takes
        // DataAdapterImpl's instance and logs in through it; initView runs before initData so
        // mPlayWin exists when the player is initialised.
        initDataAdapter();
        initView();
        initData();
    }

    /**
     * Registers the adapter implementation by class name, loads the native libraries and runs the
     * push and environment setup; exceptions from these steps are printed and otherwise ignored,
     * so setup continues after a failure.
     */
    private void initDataAdapter() {
        try {
            DataAdapterImpl.getInstance().createDataAdapter("com.android.business.adapter.DataAdapteeImpl");
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        //初始化通信组件
        loadLibrary();
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers receive the application context rather than the activity.
     */
    private void init() throws Exception {
        new DSSPush().init(getApplicationContext());
        EnvironmentHelper.getInstance().initEnvironment(getApplicationContext());
    }

    /**
     * Loads the native libraries one by one in the listed order; a missing library throws
     * UnsatisfiedLinkError, an Error that the catch blocks in initDataAdapter do not handle.
     */
    private void loadLibrary() {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("CommonSDK");
        System.loadLibrary("Encrypt");
        System.loadLibrary("DPSStream");
        System.loadLibrary("dsl");
        System.loadLibrary("dslalien");
        System.loadLibrary("PlatformSDK");
        System.loadLibrary("DPRTSPSDK");
    }

    private void initView() {

        rlTitle = (RelativeLayout) findViewById(R.id.playonline_title);
        TextView titleInfo = (TextView) findViewById(R.id.titleinfo);
        titleInfo.setText(dhVideoInfo.getTitle());

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cameras are removed from the player first, then the adapter logs out; a logout
                // failure is only printed and the activity still finishes.
                mPlayManager.removeAllCamera();
                try {
                    //登出设备
                    dataAdapterInterface.logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).finish();
            }
        });

        mPlayWin = (PlayWindow) findViewById(R.id.play_window);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);

        // One PopupWindow is created here and reused; showPop refills its content each time it
        // opens.
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    /**
     * Each popup item dismisses the popup before acting; tv_2 does nothing beyond dismissing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                showPop();
                break;
            //选择分辨率
            case R.id.tv_1:
                mPopupWindow.dismiss();
                createSingleDialog();
                break;
            case R.id.tv_2:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_3:
                mPopupWindow.dismiss();
                // Opens the cache activity with the same channel info; reachable only for handler
                // type 1, because showPop wires tv_3 only then.
                Intent intent = new Intent(this, PlayerDhVideoCacheActivity.class);
                intent.putExtra("dhVideoInfo", dhVideoInfo);
                startActivity(intent);
                break;
        }
    }

    //创建单选列表对话框
    private void createSingleDialog() {
        // Shows R.array.list as a single-choice list with the current stream preselected; picking
        // an item switches the stream at once and closes the dialog, and since it is not
        // cancelable the back key does not close it.
        new AlertDialog.Builder(this)
                .setTitle("选择分辨率")
                .setSingleChoiceItems(R.array.list, streamTypeFlag - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        streamTypeFlag = which + 1;
                        changeModeStream(streamTypeFlag);//切换流
                        dialog.dismiss();//立即消失
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shows a horizontal progress dialog whose progress is set once to 50 of 100; the dialog is
     * not kept in a field.
     */
    private void createProgressBarDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("进度提示");
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setMessage("正在加载...");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setProgress(50);
    }


    /**
     * 切换码流
     *
     * @param streamType Main_Stream_Type = 1; Assist_Stream_Type = 2;
     *                   Third_Stream_Type = 3;
     */
    private void changeModeStream(int streamType) {
        // Stops the selected window, then rebuilds a camera with the same camera ID and the new
        // stream type, re-adds it at the same index and plays it; if the window has no channel
        // info it simply stays stopped.
        int index = mPlayManager.getSelectedWindowIndex();
        mPlayManager.stopSingle(index);
        if (mPlayManager.getWindowChannelInfo(index) != null) {
            // The cast expects a DPSRTCamera, which is the only camera type this activity adds to
            // the player.
            DPSRTCamera cameraInfo = (DPSRTCamera) mPlayManager.getWindowChannelInfo(index)
                    .getCameraParam();
            DPSRTCameraParam cameraParam = new DPSRTCameraParam();
            cameraParam.setCameraID(cameraInfo.getCameraParam().getCameraID());
            try {
                // If the handle lookup fails the exception is printed and the camera is built
                // without a handle.
                cameraParam.setDpHandle(String.valueOf(dataAdapterInterface.getDPSDKEntityHandle()));
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            // These RealInfo fields equal those in getCamera, so only the stream type differs from
            // the first play.
            RealInfo realInfo = new RealInfo();
            realInfo.setStreamType(streamType);// StreamType
            realInfo.setMediaType(3);// int MediaType
            realInfo.setTrackID("601");// String TrackID
            realInfo.setStartChannelIndex(0);// int起始通道号
            realInfo.setSeparateNum("1");// String分割数量
            realInfo.setCheckPermission(true);// boolean是否校验权限
            cameraParam.setRealInfo(realInfo);
            DPSRTCamera dpsrtCamera = new DPSRTCamera(cameraParam);
            mPlayManager.addCamera(index, dpsrtCamera);
            mPlayManager.playSingle(index);
        }
    }

    //弹出的popupWindow
    private AnimUtil animUtil;

    /**
     * Re-inflates pop_add on every opening, so items start from their layout visibility and
     * listeners are wired afresh; the popup appears below iv_add shifted 100 px left, and the
     * transparent background with outside touch lets a tap outside dismiss it.
     */
    private void showPop() {
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        //在iv_add下方弹出
        mPopupWindow.showAsDropDown(iv_add, -100, 0);

        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        //PopupWindow布局文件里面的控件
        tv_1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        tv_1.setOnClickListener(this);

        // Handler type 1 reveals tv_3, type 2 reveals tv_2; any other value leaves only tv_1
        // active.
        if (dhVideoInfo.getHandlerType() == 1) {
            tv_3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
            tv_3.setVisibility(View.VISIBLE);
            tv_3.setOnClickListener(this);
        } else if (dhVideoInfo.getHandlerType() == 2) {
            tv_2 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_2);
            tv_2.setVisibility(View.VISIBLE);
            tv_2.setOnClickListener(this);
        }
    }

    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;

    private static final long DURATION = 500;

    private float bgAlpha = 1f;
    private boolean bright = false;

    /**
     * Sets the whole window's alpha to f, where 1f is fully opaque, and adds the dim-behind flag.
     */
    private void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initData() {

        // Must run before setIPPort and login, which use the adapter and mContext.
        dataAdapterInterface = DataAdapterImpl.getInstance();
        mContext = PlayerDhVideoActivity.this;
        String ip = dhVideoInfo.getIp();
        String port = dhVideoInfo.getPort();
        String userName = dhVideoInfo.getUserName();
        String userPsw = dhVideoInfo.getPassword();
        // The server address is set before login so the login goes to that server; both steps
        // swallow their exceptions, so the player is still created after a failed login.
        setIPPort(ip, port);
        login(userName, userPsw);
        // 初始化播放组件
        mPlayManager = new PlayManagerProxy();
        mPlayManager.init(this, 1, 1, mPlayWin);
        mPlayManager.setOnTalkListener(iTalkListener);
        mPlayManager.setOnMediaPlayListener(iMediaPlayListener);
        // 云台异步回调监听
        mPlayManager.setOnPTZListener(iptzListener);
        mPlayManager.setOnOperationListener(iOperationListener);

        mPlayManager.setCellWindowBorderColor(R.color.black);

        // The window is sized before playBatch starts the stream.
        initCommonWindow();

        // 默认播放视频
        playBatch();

    }

    // 初始化单通道播放窗口
    public void initCommonWindow() {
        // Width comes from the display; height is width * 3 / 4 unless full screen, e.g. 1080 px
        // wide gives 810 px. The cast requires mPlayWin's parent to be a LinearLayout.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (!isFull) {
            h = w * 3 / 4;
        }
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mPlayWin
                .getLayoutParams();
        params.width = w;
        params.height = h;
        mPlayWin.setLayoutParams(params);
        // forceLayout passes the new size to the player window itself, in addition to its layout
        // params.
        mPlayWin.forceLayout(w, h);
    }


    /**
     * 播放当前通道，符合限流条件时启动计时器
     */
    private void playBatch() {
        // Puts the camera in window 0 and plays the current page, which holds only that window.
        mPlayManager.addCamera(0, getCamera(""));
        mPlayManager.playCurpage();

        //只有符合限流条件才走该方法
        if (dhVideoInfo.getPlatformType() == 2 &&
                dhVideoInfo.getIsCurrent() == 1 &&
                timer == null) {
            timer = new Timer();//启动计时器
            timer.schedule(new RequestTimerTask(), 1000, 1000L);
        }
    }

    private Camera getCamera(String app) {

        //拼接monitorId=chan$1$0$通道号
        String cameraIDStr = dhVideoInfo.getCode() + "$1$0$" + dhVideoInfo.getPassageWay();

        RealInfo realInfo;

        // The stream type is read from streamTypeFlag at call time, so a later dialog choice does
        // not change a camera already built.
        int mStreamType = streamTypeFlag;

        Log.d(TAG, "getCamera: BuildConfig.isVCloud------------------------------------------------false");

        DPSRTCameraParam cameraParam = new DPSRTCameraParam();
        cameraParam.setCameraID(cameraIDStr);
        try {
            // A failed handle lookup is printed and the camera is built without a handle.
            cameraParam.setDpHandle(String.valueOf(dataAdapterInterface.getDPSDKEntityHandle()));
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        realInfo = new RealInfo();
        realInfo.setStreamType(mStreamType);// StreamType
        realInfo.setMediaType(3);// int MediaType
        realInfo.setTrackID("601");// String TrackID
        realInfo.setStartChannelIndex(0);// int 起始通道号
        realInfo.setSeparateNum("1");// String 分割数量
        realInfo.setCheckPermission(true);// boolean是否校验权限

        cameraParam.setRealInfo(realInfo);

        return new DPSRTCamera(cameraParam);
    }

    /**
     * Plays a single window, whereas replay plays every window on the current page.
     */
    private void startPlay(final int index) {
        mPlayManager.playSingle(index);
    }

    private void replay() {
        mPlayManager.playCurpage();
    }

    /**
     * 停止播放
     *
     * @param index
     */
    private void stopPlay(final int index) {
        mPlayManager.stopSingle(index);
    }

    /**
     * The port is parsed to an int; a non-numeric port throws NumberFormatException, caught here,
     * so neither the adapter nor CommonRecord receives the address.
     */
    private void setIPPort(String ip, String port) {
        try {
            dataAdapterInterface.initServer(ip, Integer.parseInt(port));
            CommonRecord.getInstance().setIp(ip);
            CommonRecord.getInstance().setPort(Integer.parseInt(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login(String username, String passwd) {
        // Needs mContext to be set already; this lookup sits outside the try, so its exceptions
        // leave login uncaught.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();

        //登录返回信息信息
        UserInfo userInfo = null;
        try {
            // Platform type 1 logs in with final argument 2, any other type with 1.
            if (dhVideoInfo.getPlatformType() == 1) {
                userInfo = dataAdapterInterface.login(username, passwd, "1", deviceId, 2);
            } else {
                userInfo = dataAdapterInterface.login(username, passwd, "1", deviceId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is stored even when login threw, in which case CommonRecord receives null.
        CommonRecord.getInstance().setUserInfo(userInfo);
    }

    /**
     * Reads the stream type of the camera in the selected window after checking that the window,
     * its camera and the camera's parameters are present; called on window selection and after a
     * successful page change.
     */
    private void refreshBtnState() {
        int index = mPlayManager.getSelectedWindowIndex();
        if (mPlayManager.getWindowChannelInfo(index) != null
                && mPlayManager.getWindowChannelInfo(index).getCameraParam() != null) {
            if (!(mPlayManager.getWindowChannelInfo(index).getCameraParam() instanceof CloudRTCamera) || ((CloudBaseRTCamera) mPlayManager
                    .getWindowChannelInfo(index).getCameraParam()).getCameraParam() != null) {
                if (!(mPlayManager.getWindowChannelInfo(index).getCameraParam() instanceof ExpressRTCamera) || ((ExpressRTCamera) mPlayManager
                        .getWindowChannelInfo(index).getCameraParam()).getCameraParam() != null) {
                    if (!(mPlayManager.getWindowChannelInfo(index).getCameraParam() instanceof DPSRTCamera) || ((DPSRTCamera) mPlayManager
                            .getWindowChannelInfo(index).getCameraParam()).getCameraParam() != null) {
                        int realStreamType = ((DPSRTCamera) mPlayManager.getWindowChannelInfo(index)
                                .getCameraParam()).getCameraParam().getRealInfo().getStreamType();
                    }
                }
            }
        }
    }
    /**************************页面的消息循环以及资源回收等相关内容******************************************/

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the cameras are removed as well,
        // without the logout that the back icon performs.
        super.onBackPressed();
        mPlayManager.removeAllCamera();
        ((Activity) mContext).finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and clears the field; the null checks in onPause, onResume and
        // stopSeeVideo rely on this.
        super.onDestroy();

        if (mPlayManager != null) {
            mPlayManager.unitPlayManager();
            mPlayManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mPlayManager != null) {
            // Stops window 0 when leaving the foreground; for a rate-limited channel the timer is
            // cancelled but timeCount is kept, so counting carries on from the same value in
            // onResume.
            stopPlay(0);

            //只有符合限流条件才走该方法
            if (dhVideoInfo.getPlatformType() == 2 &&
                    dhVideoInfo.getIsCurrent() == 1 &&
                    timer != null) {
                timer.cancel();//停止计时器
                timer = null;
            }
        }
        Log.i(TAG, "视频播退到后台");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPlayManager != null) {
            // A rate-limited channel whose viewing has reached its limit is not played again.
            if (!(dhVideoInfo.getPlatformType() == 2 && dhVideoInfo.getIsCurrent() == 1 &&
                    timeCount >= dhVideoInfo.getLimitDuration())) {
                // Also runs on the first onResume after onCreate, playing window 0 again after
                // playBatch already started it.
                startPlay(0);
            }

            //只有符合限流条件才走该方法
            if (dhVideoInfo.getPlatformType() == 2 &&
                    dhVideoInfo.getIsCurrent() == 1 &&
                    timeCount > 1 && timeCount < dhVideoInfo.getLimitDuration() &&
                    timer == null) {
                timer = new Timer();//启动计时器
                timer.schedule(new RequestTimerTask(), 1000, 1000L);
            }
        }
        Log.i(TAG, "视频播放提到前台");
    }

    /**
     * Created without a Looper, so it handles messages on the thread that creates the activity,
     * the main thread; player and timer callbacks post here instead of acting on the player
     * directly.
     */
    protected Handler mPlayOnlineHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 收到流回调后
                case KEY_Handler_Stream_Played:
                    // Messages for windows other than the selected one are dropped; for the
                    // selected one nothing further is done.
                    int index = (Integer) msg.obj;
                    if (index != mPlayManager.getSelectedWindowIndex()) {
                        return;
                    }
                    break;
                // 网络异常
                case KEY_Handler_Net_Error:
                    // Network abort and play failure both stop the window that reported them.
                    index = (Integer) msg.obj;
                    stopPlay(index);
                    break;
                case KEY_Handler_Play_Failed:
                    index = (Integer) msg.obj;
                    stopPlay(index);
                    break;
                // Timer tick. With a limit of 3, the ticks at 1 s and 2 s raise timeCount from 1
                // to 3, the tick at 3 s finds 3 >= 3 and stops the video, and timeCount is still
                // incremented to 4 afterwards.
                case 110:
                    if (timeCount >= dhVideoInfo.getLimitDuration()) {
                        System.out.println("已经超时了" + timeCount);
                        stopSeeVideo(0);//真正停止
                    }
                    System.out.println("定时器的计算情况：" + timeCount);
                    timeCount++;
            }
        }
    };

    //定时器操作
    private Timer timer = null;       //定时器的初始化
    /**
     * Starts at 1 and rises by one per tick, so it is compared with getLimitDuration in one-second
     * steps.
     */
    private int timeCount = 1;        //记录有效直播时长的计时器

    //中断直播
    public void stopSeeVideo(int i) {
        //stopNow
        if (i == 0) {
            if (mPlayManager != null) {
                stopPlay(0);
                if (timer != null) {
                    // timeCount stays at the limit, so onResume neither plays nor counts again.
                    timer.cancel();//停止计时器的运行
                    timer = null;

                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("视频已做限流处理，此次观看已结束。")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        } else {
            if (timer != null) {
                //下次播放的时候
                timer.cancel();//停止计时器的运行
                timer = null;
                timeCount = 1;
            }
        }
    }

    // 计时器任务方法
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 110;
            mPlayOnlineHandler.sendMessage(msg);
        }
    }

    /**
     * 对讲监听
     */
    private ITalkListener iTalkListener = new ITalkListener() {
        @Override
        public void onTalkResult(final int talkState, final TalkResultType type,
                                 final String systemCode, final int nWindow) {

            if (type == TalkResultType.eTalkSuccess) {
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendEmptyMessage(KEY_Handler_Talk_Success);
                }

            } else if (type == TalkResultType.eTalkFailed) {
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendEmptyMessage(KEY_Handler_Talk_failed);
                }
            }
        }
    };

    /**
     * 播放状态回调监听
     */
    private IMediaPlayListener iMediaPlayListener = new IMediaPlayListener() {
        @Override
        public void onPlayeStatusCallback(final int index, final PlayStatusType type,
                                          int frameRate) {
            Log.d(TAG, "onPlayeStatusCallback:" + type + " winIndex: " + index);

            // Maps the four play states to message codes with the window index in msg.obj; for any
            // other state the obtained Message is never sent.
            Message msg = Message.obtain();
            msg.obj = index;
            // 正在播放
            if (type == PlayStatusType.eStreamPlayed) {
                msg.what = KEY_Handler_Stream_Played;
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendMessage(msg);
                }
            } else if (type == PlayStatusType.ePlayFirstFrame) {
                msg.what = KEY_Handler_First_Frame;
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendMessage(msg);
                }
            } else if (type == PlayStatusType.eNetworkaAbort) {
                msg.what = KEY_Handler_Net_Error;
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendMessage(msg);
                }
            } else if (type == PlayStatusType.ePlayFailed) {
                msg.what = KEY_Handler_Play_Failed;
                if (mPlayOnlineHandler != null) {
                    mPlayOnlineHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Refreshes stream state on window selection; after a successful page change with one cell per
     * page, it moves electronic zoom from the old page to the new one.
     */
    private IOperationListener iOperationListener = new IOperationListener() {

        @Override
        public void onWindowSelected(int index) {
            Log.d(TAG, "onWindowSelected" + index);

            refreshBtnState();

        }

        @Override
        public void onPageChange(int newPage, int oldPage, int state) {
            Log.d(TAG, "onPageChange" + newPage + oldPage + state);

            // 翻页成功
            if (state == 0) {
                if (mPlayManager.getPageCellNumber() == 1) {
                    mPlayManager.setEZoomEnable(oldPage, false);
                    mPlayManager.setEZoomEnable(newPage, true);
                }

                refreshBtnState();
            }
        }
    };

    /**
     * Only logs PTZ control and zoom results.
     */
    private IPTZListener iptzListener = new IPTZListener() {

        @Override
        public void onPTZControl(int windowIndex, PtzOperation oprType, boolean success,
                                 boolean isStop) {
            Log.d(TAG, "onPTZControl oprType:" + oprType.toString());
        }

        @Override
        public void onPTZZooming(int windowIndex, float rate, PtzOperation oprType,
                                 PtzZoomState state) {
            Log.d(TAG, "onPTZZooming oprType:" + oprType.toString() + " state:" + state.toString()
                    + " scale:" + rate);
        }
    };

}
