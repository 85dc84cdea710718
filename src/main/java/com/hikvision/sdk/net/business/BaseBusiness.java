/*
 * Keeps the platform address and the session in two static volatile fields shared by all callers,
 * so any thread reads the latest login values.
 */
package com.hikvision.sdk.net.business;

import com.hikvision.sdk.utils.SDKUtil;

/**
 * 业务处理基类：持有登录后的平台地址和会话
 */
public class BaseBusiness {
	protected static volatile String mLoginAddress;
	protected static volatile String mSessionId;

	/**
	 * 登录成功后保存，登出时清空（传null）
	 */
	public static void setLoginInfo(String loginAddress, String sessionId) {
		mLoginAddress = loginAddress;
		mSessionId = sessionId;
	}

	public static String getLoginAddress() {
		return mLoginAddress;
	}

	public static String getSessionId() {
		return mSessionId;
	}

	/**
	 * Both values are needed; if either one is empty, the SDK counts as logged out.
	 */
	public static boolean isLoginInfoEmpty() {
		return SDKUtil.isEmpty(mLoginAddress) || SDKUtil.isEmpty(mSessionId);
	}
}
