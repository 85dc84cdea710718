/*
 * Plays one camera's live video: connection details arrive in the launching Intent, a login runs
 * first, and only on success is a camera bean built from the system code and a live preview
 * started on the surface view from a worker thread. Results from the SDK callbacks are posted as
 * message codes to a handler that closes the progress dialog and shows a toast. The handler is
 * created only after the login result arrives, so nothing may post to it earlier. PTZ commands
 * toggle between START and STOP on each press, a dialog picks the talk channel before voice talk
 * opens, and destroying the surface stops the preview.
 */
package com.hikvision.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.sdk.R;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.SDKUtil;
import com.hikvision.sdk.utils.UIUtils;
import com.hikvision.sdk.widget.CustomSurfaceView;

import java.lang.ref.WeakReference;

public class LiveActivity extends Activity implements OnClickListener,OnCheckedChangeListener, SurfaceHolder.Callback {
	private static final int GET_CAMERA_INFO_SUCCESS = 1; // 获取设备信息成功
	private static final int GET_CAMERA_INFO_FAILURE = 2; // 获取设备信息失败
	private static final int OPEN_TALK_FAILURE = 3; // 开启对讲失败
	private static final int OPEN_TALK_SUCCESS = 4; // 开启对讲成功
	private static final int CLOSE_TALK_SUCCESS = 5; // 关闭对讲成功
	public static final int LOGIN_SUCCESS = 11; // 登录设备成功
	public static final int LOGIN_FAILED = 12; // 登录设备失败
	public static final int LOGOUT_SUCCESS = 13; // 登出设备成功
	public static final int LOGOUT_FAILED = 14; // 登出设备失败

	private RelativeLayout rlTitle;
	private ImageView back;
	private Context mContext;

	/**
	 * These five strings are filled once in onCreate from the Intent extras and are then read by
	 * login and by the camera bean built after login succeeds.
	 */
	private String url;
	private String password;
	private String userName;
	private String sysCode;
	private String title;

	
	/**
	 * Receives the decoded stream; it is looked up only in initView, which runs after a successful
	 * login.
	 */
	private CustomSurfaceView mSurfaceView = null;
	
	private int mStreamType = 3;
	private boolean mIsTalkOpen;		//对讲是否开启
	private boolean mIsRecord;			//录像是否开启
	/**
	 * Decides whether the next PTZ press sends START or STOP; it flips as soon as a request is
	 * dispatched, before the result arrives.
	 */
	private boolean mIsPtzStart;		//云台是否开启
	private boolean mIsAudioOpen;		//声音是否打开

	private EditText mPresetEdit;
	/**
	 * Command code passed to sendPTZCtrlCommand; the codes 39, 9 and 8 take a preset number typed
	 * by the user instead of the fixed value.
	 */
	private int mPtzCommand;
	
	/**
	 * Holds only the system code from the Intent; it is set in the login success path before
	 * initView reads it.
	 */
	private SubResourceNodeBean mCamera = null;
	/**
	 * Null until initData runs, so a callback that posts to it before login completes would fail.
	 */
	private Handler mHandler = null;

	/**
	 * Window index passed to every live, PTZ, talk and stop call, so all of them act on the same
	 * playback window.
	 */
	private int PLAY_WINDOW_ONE = 1;
	/**
	 * Number of radio buttons built in the channel dialog, numbered from 1.
	 */
	private int talkChannels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live);
		mContext = this;
		rlTitle = (RelativeLayout) findViewById(R.id.playonline_title);
		back= (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});


		// Any extra that is absent comes back as null and is passed on unchanged to login and to
		// the camera bean.
		Intent intent = getIntent();
		url=intent.getStringExtra("url");
		password=intent.getStringExtra("password");
		userName=intent.getStringExtra("userName");
		sysCode=intent.getStringExtra("code");
		title=intent.getStringExtra("title");

		TextView titleinfo= (TextView) findViewById(R.id.titleinfo);
		titleinfo.setText(title);

		// All further setup, including the video surface, waits for the login callback.
		login();



	}

	private void login() {

		// The device MAC address goes into the login request; it is an empty string when it cannot
		// be read.
		String macAddress = getMacAddress();

		VMSNetSDK.getInstance().Login(url, userName, password,macAddress, new OnVMSNetSDKBusiness() {
			@Override
			public void onSuccess(Object t) {
				// Results that are not LoginData are ignored, so neither the handler nor the view
				// is created and no message is posted.
				if (t instanceof LoginData){
					String sversion=((LoginData) t).getVersion();
					SDKUtil.analystVersionInfo(sversion);

					// Only the system code is set on the bean, which is all startLiveOpt reads
					// from it here.
					SubResourceNodeBean bean=new SubResourceNodeBean();
					bean.setSysCode(sysCode);
					mCamera=bean;
					// initData must come first, because the worker thread started by initView
					// posts its result to mHandler.
					initData();
					initView();
				}

			}
			@Override
			public void onFailure() {
				// 登录失败时处理器尚未创建，先创建再提示
				initData();
				mHandler.sendEmptyMessage(LOGIN_FAILED);
			}
		});
	}

	/**
	 * Reads the address from the Wi-Fi connection info; a null result or any exception yields an
	 * empty string instead of propagating.
	 */
	public String getMacAddress() {
		String macSerial = "";
		try {
			WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			macSerial = info.getMacAddress();
			if (macSerial == null) {
				macSerial = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return macSerial;
	}

	private void initData() {
		// A Handler built with no arguments binds to the looper of the thread that runs this line,
		// so messages are handled on that thread.
		mHandler = new MyHandler(this);
	}

	private void initView() {
		// 初始化视屏播放控件
		mSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int window_width = mDisplayMetrics.widthPixels;
		int window_height = mDisplayMetrics.heightPixels;

		// Gives the view a 4:3 shape across the full screen width; for a width of 1080 pixels the
		// height is 1080 * 3 / 4 = 810.
		int height = window_width * 3 / 4;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
		params.width = window_width;
		params.height = height;
		mSurfaceView.setLayoutParams(params);
		// Marks the view so the new size is applied on the next layout pass.
		mSurfaceView.forceLayout();
		
		mStreamType = 3;
		
		mPresetEdit = (EditText) findViewById(R.id.et_preset);
		
		mPtzCommand = 21;
		UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
		// Looper.prepare gives this thread a message queue before startLiveOpt runs. Looper.loop
		// then blocks, keeping the thread alive until its looper is quit once the result is in.
		new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();

				// Each callback posts a message code for the dialog and toast, then quits this
				// thread's looper so that Looper.loop below returns and the thread ends.
				VMSNetSDK.getInstance().startLiveOpt(PLAY_WINDOW_ONE, mCamera.getSysCode(), mSurfaceView, mStreamType, new OnVMSNetSDKBusiness() {
					@Override
					public void onSuccess(Object obj) {
						mHandler.sendEmptyMessage(GET_CAMERA_INFO_SUCCESS);
						looper.quit();
					}
					@Override
					public void onFailure() {
						mHandler.sendEmptyMessage(GET_CAMERA_INFO_FAILURE);
						looper.quit();
					}
				});
				Looper.loop();
			};
		}.start();
	}

	/**
	 * 控制云台控制按钮的点击事件
	 */
	private void ptzBtnOnClick() {
		// 点击事件控制开始和停止
		if(mIsPtzStart){
			// 39、9、8号命令使用输入的预置点编号
			if(mPtzCommand==39||mPtzCommand==9||mPtzCommand==8){
				// The preset field is trimmed first, so input made only of spaces counts as empty
				// and shows the prompt.
				String presetstring =  mPresetEdit.getText().toString().trim();
				if(presetstring.length()<=0){
					Toast.makeText(this, R.string.set_preset, Toast.LENGTH_SHORT).show();
					return;
				}
				Integer pointNum = Integer.valueOf(presetstring);
				// Accepts presets 1 to 256 inclusive: "12" goes on, while "0" or "300" shows the
				// range toast and sends nothing.
				if(pointNum<=0 || pointNum>256){
					Toast.makeText(this, R.string.preset_range, Toast.LENGTH_SHORT).show();
					return;
				}
				// Preset commands are sent from a new thread, while other commands are sent
				// directly on the calling thread.
				new Thread(new Runnable() {
					@Override
					public void run() {

						VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, false, "STOP", mPtzCommand, pointNum, new OnVMSNetSDKBusiness() {
							@Override
							public void onSuccess(Object obj) {
								Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure() {
								Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			} else{
				// Commands without a preset pass the fixed value 256 and true as the second
				// argument, where preset commands pass false.
				VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "STOP", mPtzCommand, 256, new OnVMSNetSDKBusiness() {
					@Override
					public void onSuccess(Object obj) {
						Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFailure() {
						Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Cleared right after dispatch, so the next press sends START whether or not this STOP
			// succeeded.
			mIsPtzStart = false;
		}else {

			if(mPtzCommand==39||mPtzCommand==9||mPtzCommand==8){
				String presetstring =  mPresetEdit.getText().toString().trim();
				if(presetstring.length()<=0){
					Toast.makeText(this, R.string.set_preset, Toast.LENGTH_SHORT).show();
					return;
				}
				Integer pointNum = Integer.valueOf(presetstring);
				if(pointNum<=0 || pointNum>256){
					Toast.makeText(this, R.string.preset_range, Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {

						VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, false, "START", mPtzCommand, pointNum, new OnVMSNetSDKBusiness() {
							@Override
							public void onSuccess(Object obj) {
								Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure() {
								Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			} else{
				VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "START", mPtzCommand, 256, new OnVMSNetSDKBusiness() {
					@Override
					public void onSuccess(Object obj) {
						Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFailure() {
						Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Set right after dispatch, so the next press sends STOP even if the START failed.
			mIsPtzStart = true;
		}
	}
	
	/**
	 * Static with a weak reference so that queued messages do not keep a finished activity from
	 * being collected; once the activity is gone, messages are dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<LiveActivity> mActivityReference;
		
		MyHandler(LiveActivity activity){
			mActivityReference = new WeakReference<LiveActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A null here means the activity was already collected, and the message is ignored.
			final LiveActivity activity = mActivityReference.get();
			if (activity != null){
				switch (msg.what) {
					case GET_CAMERA_INFO_SUCCESS:
						// Each handled case closes the loading dialog opened in initView; the
						// failure cases also show a toast.
						UIUtils.cancelProgressDialog();
						UIUtils.showToast(activity,R.string.rtsp_success);
						break;
					case GET_CAMERA_INFO_FAILURE:
						UIUtils.cancelProgressDialog();
						UIUtils.showToast(activity,R.string.rtsp_fail);
						break;
					case LOGIN_FAILED:
						UIUtils.cancelProgressDialog();
						UIUtils.showToast(activity,R.string.login_failed);
						break;
					case LOGIN_SUCCESS:
						UIUtils.cancelProgressDialog();
						break;
					case LOGOUT_SUCCESS:
						UIUtils.cancelProgressDialog();
						break;
					case LOGOUT_FAILED:
						UIUtils.cancelProgressDialog();
						break;
					default:
						break;
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	private void getPtzFourCommand(RadioGroup group) {
	}

	private void getPtzThreeCommand(RadioGroup group) {
	}

	private void getPtzTwoCommand(RadioGroup group) {
	}

	private void getPtzCommand(RadioGroup group) {
		
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * 显示频道选择对话框
	 */
	private int channelNo;				//对讲频道
	private String channelNoTemp;
	/**
	 * Builds one radio button per talk channel, stores the picked channel number as text, and on
	 * confirm parses it into channelNo and opens talk.
	 */
	private void showChannelSelectDialog() {
		final AlertDialog mChannelSelectDialog = new AlertDialog.Builder(this).create();
		mChannelSelectDialog.show();
		mChannelSelectDialog.setCanceledOnTouchOutside(false);
		final Window window = mChannelSelectDialog.getWindow();
		// The layout is set on the window after show(), because the dialog installs its own
		// content when first shown and would replace a layout set earlier.
		window.setContentView(R.layout.dialog_channle_select);
		RadioGroup rg_channels = (RadioGroup) window.findViewById(R.id.rg_channels);
		
		// Buttons are tagged 1 to talkChannels; with talkChannels at 2 the tags are 1 and 2, and
		// with 0 no buttons are added.
		for (int i = 1; i <= talkChannels; i++) {
			RadioButton rb = new RadioButton(window.getContext());
			rb.setTag(i);
			rb.setButtonDrawable(R.drawable.selector_radiobtn);
			rb.setText(getResources().getString(R.string.analog_channel, i));
			rb.setPadding(0, 10, 10, 10);
			rg_channels.addView(rb);
		}
		rg_channels.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton button = (RadioButton) window.findViewById(radioButtonId);
				// The tag is stored as text: picking the second button gives "2", which the
				// confirm button turns into channel 2.
				channelNoTemp =  button.getTag().toString();
			}
		});
		
		Button btn_cancel = (Button) window.findViewById(R.id.cancel_btn);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChannelSelectDialog.cancel();
			}
		});
		
		Button btn_ok = (Button) window.findViewById(R.id.confirm_btn);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Talk starts only from confirm, using the last channel picked; cancel closes the
				// dialog and leaves channelNo unchanged.
				channelNo = Integer.valueOf(channelNoTemp);
				startTalk();
				mChannelSelectDialog.cancel();
			}
		});
	}
	
	
	/**
	 * 开启语音对讲
	 */
	private void startTalk() {
		// Opens talk on the playback window for channelNo and posts a success or failure code to
		// mHandler.
		VMSNetSDK.getInstance().openLiveTalkOpt(PLAY_WINDOW_ONE, channelNo, new OnVMSNetSDKBusiness() {
			@Override
			public void onSuccess(Object obj) {
				mHandler.sendEmptyMessage(OPEN_TALK_SUCCESS);
			}
			@Override
			public void onFailure() {
				mHandler.sendEmptyMessage(OPEN_TALK_FAILURE);
			}
		});
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Tearing down the surface, for example when the activity is closed, stops the live
		// preview on the window it was playing in.
		VMSNetSDK.getInstance().stopLiveOpt(PLAY_WINDOW_ONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void optControlLayout(boolean b) {
	}
}
