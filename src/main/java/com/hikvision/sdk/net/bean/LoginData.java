/*
 * Holds a read-only login reply; VMSNetSDK saves its session id for later calls.
 */
package com.hikvision.sdk.net.bean;

/**
 * 登录返回的数据
 */
public class LoginData {
	private String sessionID;
	private String version;

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * 平台版本，如 "V2.6.1 build 20181012"
	 */
	public String getVersion() {
		return version;
	}
}
