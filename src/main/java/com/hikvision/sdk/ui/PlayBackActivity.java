/*
 * Builds the time range, shows a loading dialog and asks VMSNetSDK to play back on window 1; on
 * either outcome the dialog closes and a toast is shown. Playback stops when the surface is
 * destroyed.
 */
package com.hikvision.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.hikvision.sdk.R;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.UIUtils;
import com.hikvision.sdk.widget.CustomSurfaceView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 回放"Camera"监控点今天的录像
 */
public class PlayBackActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * The window number under which VMSNetSDK tracks this screen's session, used both to start and
	 * to stop playback.
	 */
	private static final int PLAY_WINDOW_ONE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_playback);
		SubResourceNodeBean camera = (SubResourceNodeBean) getIntent().getSerializableExtra("Camera");
		((TextView) findViewById(R.id.titleinfo)).setText(camera.getSysCode());
		CustomSurfaceView surfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().addCallback(this);

		// The end is formatted first, while the calendar still holds the current time, and the
		// same calendar is then moved to 00:00:00 for the start.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Calendar today = Calendar.getInstance();
		String end = format.format(today.getTime());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// The dialog opens before the request, and both callbacks close it.
		UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
		VMSNetSDK.getInstance().startPlayBackOpt(PLAY_WINDOW_ONE, camera.getSysCode(), surfaceView, format.format(today.getTime()), end,
				new OnVMSNetSDKBusiness() {
					@Override
					public void onSuccess(Object result) {
						UIUtils.cancelProgressDialog();
						UIUtils.showToast(PlayBackActivity.this, R.string.playback_success);
					}

					@Override
					public void onFailure() {
						UIUtils.cancelProgressDialog();
						UIUtils.showToast(PlayBackActivity.this, R.string.playback_fail);
					}
				});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Destroying the surface stops playback on window 1 and frees that window's entries in
		// VMSNetSDK.
		VMSNetSDK.getInstance().stopLiveOpt(PLAY_WINDOW_ONE);
	}
}
