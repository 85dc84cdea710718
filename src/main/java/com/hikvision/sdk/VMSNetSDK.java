/*
 * Wraps a video platform's mobile HTTP interface and an RTSP player. Login stores the address and
 * the session in BaseBusiness, and call appends that session to later requests. request parses
 * each XML reply into a small body class and hands it to a Reply. play fetches a stream URL,
 * starts RTSP playback, and records the session and the camera per window for stopLiveOpt, PTZ and
 * talk.
 */
package com.hikvision.sdk;

import android.app.Application;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.talk.TalkClientSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.business.BaseBusiness;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.net.http.HttpRequestClient;
import com.hikvision.sdk.net.http.HttpResponseHandler;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.hikvision.sdk.utils.SDKUtil;
import com.hikvision.sdk.widget.CustomSurfaceView;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频平台SDK：登录平台，取监控点的实时流或回放流交给媒体库在窗口上播放，云台控制和对讲。
 * 回调都在主线程。
 */
public class VMSNetSDK {
	private static final VMSNetSDK instance = new VMSNetSDK();

	/** 每个窗口正在播放的媒体会话和监控点 */
	private final Map<Integer, Integer> playSessions = new HashMap<>();
	/**
	 * Both maps are keyed by window and change together under the instance lock; playCameras lets
	 * PTZ and talk find the camera without it being passed again.
	 */
	private final Map<Integer, String> playCameras = new HashMap<>();

	/**
	 * 平台和媒体库都不需要应用的上下文
	 */
	public static void init(Application app) {
	}

	public static VMSNetSDK getInstance() {
		return instance;
	}

	/**
	 * @param url 平台地址，如 http://10.0.0.1:80；没有协议时按http
	 */
	public void Login(String url, String userName, String password, String macAddress, final OnVMSNetSDKBusiness callback) {
		final String address = (url != null && url.startsWith("http") ? url : "http://" + url).replaceAll("/+$", "");
		request(address + "/msp/mobile/login?userName=" + encode(userName) + "&password=" + encode(password)
				+ "&macAddress=" + encode(macAddress), LoginBody.class, new Reply<LoginBody>() {
			@Override
			void onReply(LoginBody body) {
				// Only status 200 with login data counts as success; the normalised address is
				// saved for later calls.
				if (body != null && body.status == 200 && body.params != null) {
					BaseBusiness.setLoginInfo(address, body.params.getSessionID());
					callback.onSuccess(body.params);
				} else {
					callback.onFailure();
				}
			}
		});
	}

	public void Logout(final OnVMSNetSDKBusiness callback) {
		// Without a stored session the failure is reported at once, and no request is sent.
		if (BaseBusiness.isLoginInfoEmpty()) {
			callback.onFailure();
			return;
		}
		call("logout", "", new Reply<UrlBody>() {
			@Override
			void onReply(UrlBody body) {
				if (body != null && body.status == 200) {
					// Login info is cleared only after the platform confirms; a failed logout
					// keeps the session.
					BaseBusiness.setLoginInfo(null, null);
					callback.onSuccess(null);
				} else {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * 在窗口上播放监控点的实时视频，成功时结果为流地址
	 */
	public void startLiveOpt(int window, String sysCode, CustomSurfaceView surfaceView, int streamType, OnVMSNetSDKBusiness callback) {
		play(window, sysCode, surfaceView, "getStreamUrl", "&streamType=" + streamType, callback);
	}

	/**
	 * 在窗口上回放监控点在两个时间（yyyyMMddHHmmss）之间的录像
	 */
	public void startPlayBackOpt(int window, String sysCode, CustomSurfaceView surfaceView, String startTime, String endTime, OnVMSNetSDKBusiness callback) {
		play(window, sysCode, surfaceView, "getPlaybackUrl", "&startTime=" + encode(startTime) + "&endTime=" + encode(endTime), callback);
	}

	/**
	 * 停止窗口上的播放
	 */
	public synchronized void stopLiveOpt(int window) {
		// Clearing both maps makes later PTZ or talk calls on this window fail; on an idle window
		// this does nothing.
		Integer session = playSessions.remove(window);
		playCameras.remove(window);
		if (session != null) {
			RtspClient.getInstance().stopPlay(session);
		}
	}

	/**
	 * 对窗口上播放的监控点发送云台命令
	 *
	 * @param continuous 持续动作（START/STOP）为true，预置点命令为false
	 */
	public void sendPTZCtrlCommand(int window, boolean continuous, String action, int command, int presetIndex, final OnVMSNetSDKBusiness callback) {
		// Needs a camera playing on the window and a session; otherwise it fails without a
		// request.
		String camera = playingCamera(window);
		if (camera == null || BaseBusiness.isLoginInfoEmpty()) {
			callback.onFailure();
			return;
		}
		call("ptzCtrl", "&sysCode=" + encode(camera) + "&action=" + encode(action) + "&command=" + command
				+ "&presetIndex=" + presetIndex + "&continuous=" + continuous, new Reply<UrlBody>() {
			@Override
			void onReply(UrlBody body) {
				if (body != null && body.status == 200) {
					callback.onSuccess(null);
				} else {
					callback.onFailure();
				}
			}
		});
	}

	/**
	 * 与窗口上播放的监控点在某通道对讲
	 */
	public void openLiveTalkOpt(int window, int channel, OnVMSNetSDKBusiness callback) {
		String camera = playingCamera(window);
		// Talk opens only if the window is playing a camera and startTalk returns true.
		if (camera != null && TalkClientSDK.getInstance().startTalk(camera, channel)) {
			callback.onSuccess(channel);
		} else {
			callback.onFailure();
		}
	}

	private synchronized String playingCamera(int window) {
		return playCameras.get(window);
	}

	private void play(final int window, final String sysCode, final CustomSurfaceView surfaceView, String call, String params,
					  final OnVMSNetSDKBusiness callback) {
		if (BaseBusiness.isLoginInfoEmpty() || SDKUtil.isEmpty(sysCode)) {
			callback.onFailure();
			return;
		}
		call(call, "&sysCode=" + encode(sysCode) + params, new Reply<UrlBody>() {
			@Override
			void onReply(UrlBody body) {
				if (body == null || body.status != 200 || body.params == null) {
					callback.onFailure();
					return;
				}
				// Earlier playback on this window stops first, so a window never holds two
				// sessions.
				stopLiveOpt(window);
				int session = RtspClient.getInstance().startPlay(body.params.url, surfaceView.getHolder());
				// A negative session from startPlay counts as failure, and nothing is recorded for
				// the window.
				if (session < 0) {
					callback.onFailure();
					return;
				}
				synchronized (VMSNetSDK.this) {
					playSessions.put(window, session);
					playCameras.put(window, sysCode);
				}
				callback.onSuccess(body.params.url);
			}
		});
	}

	/** 带上会话调用平台接口 */
	private void call(String call, String params, Reply<UrlBody> reply) {
		request(BaseBusiness.getLoginAddress() + "/msp/mobile/" + call + "?sessionID=" + encode(BaseBusiness.getSessionId()) + params, UrlBody.class, reply);
	}

	private <T> void request(final String url, final Class<T> bodyClass, final Reply<T> reply) {
		CNetSDKLog.info("request-->" + url);
		HttpRequestClient.getInstance().get(url, new HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// HTTP failures pass null, so each Reply handles both a transport failure and an
				// unusable body with a single null check.
				reply.onReply(SDKUtil.parseXML(responseBody, bodyClass));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				CNetSDKLog.error("网络连接失败:[status:" + statusCode + " url:" + url + "]");
				reply.onReply(null);
			}
		});
	}

	private static String encode(String value) {
		try {
			// Null is encoded as an empty string, so absent values become empty query parameters.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private abstract static class Reply<T> {
		abstract void onReply(T body);
	}

	/** 登录接口的返回 */
	private static class LoginBody {
		int status;
		LoginData params;
	}

	/** 其它接口的返回，取流接口带流地址 */
	private static class UrlBody {
		int status;
		UrlData params;
	}

	/**
	 * Holds the stream address that play opens.
	 */
	private static class UrlData {
		String url;
	}
}
