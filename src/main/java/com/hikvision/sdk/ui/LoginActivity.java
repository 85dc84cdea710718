/*
 * Logs in to the video platform with the address, account and system code taken from the launching
 * intent, then opens the live view and closes itself. The login, and the logout behind the log-out
 * button, run through VMSNetSDK callbacks. These only post one of the four message codes to a
 * ViewHandler, which closes the progress dialog, shows a failure toast or finishes the screen. The
 * live and playback buttons start their screens with a bean that carries only the system code.
 */
package com.hikvision.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.sdk.R;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.SDKUtil;
import com.hikvision.sdk.utils.UIUtils;

import java.lang.ref.WeakReference;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * The four codes below are the only message values the SDK callbacks send and ViewHandler
	 * switches on.
	 */
	public static final int LOGIN_SUCCESS = 1;
	
	public static final int LOGIN_FAILED = 2;
	
	public static final int LOGOUT_SUCCESS = 3;
	
	public static final int LOGOUT_FAILED = 4;
	
	/**
	 * Created in onCreate before login() starts, because both SDK callbacks post to it.
	 */
	private Handler mHandler = null;
	
	/**
	 * Hidden at start, so the live, playback and log-out buttons are not shown.
	 */
	private ViewGroup btnContainer;
	
	/**
	 * Each of these strings is read from a launching-intent extra ("url", "password", "userName",
	 * "code") and is null when that extra is absent.
	 */
	private String url;
	
	private String password;
	
	private String userName;
	
	private String sysCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		password = intent.getStringExtra("password");
		userName = intent.getStringExtra("userName");
		sysCode = intent.getStringExtra("code");
		// The no-argument Handler binds to the looper of the thread calling onCreate, which is the
		// main thread, so handleMessage runs there.
		mHandler = new ViewHandler(this);
		initView();
		login();
	}
	
	private void initView() {
		btnContainer = (ViewGroup) findViewById(R.id.btnContainer);
		btnContainer.setVisibility(View.GONE);
		findViewById(R.id.liveBtn).setOnClickListener(this);
		findViewById(R.id.playBackBtn).setOnClickListener(this);
		findViewById(R.id.loginOutBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}
	
	/**
	 * Falls back to an empty string when the MAC is null or any exception is thrown, so Login
	 * always gets a non-null value.
	 */
	public String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			mac = (mac == null) ? "" : mac;
			return mac;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private void login() {
		String mac = getMacAddress();
		VMSNetSDK.getInstance().Login(url, userName, password, mac, new OnVMSNetSDKBusiness() {
			@Override
			public void onFailure() {
				mHandler.sendEmptyMessage(LOGIN_FAILED);
				// The message is queued and handled later on the main thread, after finish() has
				// already been requested.
				finish();
			}
			
			@Override
			public void onSuccess(Object result) {
				if (result instanceof LoginData) {
					mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					SDKUtil.analystVersionInfo(((LoginData) result).getVersion());
					// The screen that opens next receives this screen's platform address, account,
					// camera code and title, and the system code wrapped in a bean under the
					// "Camera" extra.
					SubResourceNodeBean bean = new SubResourceNodeBean();
					bean.setSysCode(sysCode);
					Intent intent = new Intent(LoginActivity.this, LiveActivity.class);
					// Copies every extra of the launching intent, including the password, before
					// "Camera" is added.
					intent.putExtras(getIntent());
					intent.putExtra("Camera", bean);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// A new bean is built on each click, but only the live and playback branches use it.
		final SubResourceNodeBean bean = new SubResourceNodeBean();
		bean.setSysCode(sysCode);
		int id = v.getId();
		if (id == R.id.liveBtn) {
			Intent intent = new Intent(LoginActivity.this, LiveActivity.class);
			intent.putExtra("Camera", bean);
			startActivity(intent);
		} else if (id == R.id.playBackBtn) {
			Intent intent = new Intent(LoginActivity.this, PlayBackActivity.class);
			intent.putExtra("Camera", bean);
			startActivity(intent);
		} else if (id == R.id.backBtn) {
			finish();
		} else if (id == R.id.loginOutBtn) {
			// The dialog stays up until ViewHandler gets LOGOUT_SUCCESS or LOGOUT_FAILED.
			UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip, false);
			VMSNetSDK.getInstance().Logout(new OnVMSNetSDKBusiness() {
				@Override
				public void onFailure() {
					mHandler.sendEmptyMessage(LOGOUT_FAILED);
				}
				
				@Override
				public void onSuccess(Object result) {
					mHandler.sendEmptyMessage(LOGOUT_SUCCESS);
					finish();
				}
			});
			
		}
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive.
	 */
	private static class ViewHandler extends Handler {
		
		private final WeakReference<LoginActivity> mActivity;
		
		ViewHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message value falls through and is ignored.
			switch (msg.what) {
				case LOGIN_SUCCESS:
					UIUtils.cancelProgressDialog();
					break;
				case LOGIN_FAILED:
					UIUtils.cancelProgressDialog();
					UIUtils.showToast(mActivity.get(), R.string.login_failed);
					break;
				case LOGOUT_SUCCESS:
					UIUtils.cancelProgressDialog();
					mActivity.get().finish();
					break;
				case LOGOUT_FAILED:
					UIUtils.cancelProgressDialog();
					UIUtils.showToast(mActivity.get(), R.string.logout_failed);
					break;
			}
		}
	}
	
}
