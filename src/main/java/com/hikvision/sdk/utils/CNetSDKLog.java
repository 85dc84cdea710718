/*
 * Writes SDK messages to the Android log at info or error level under one shared tag.
 */
package com.hikvision.sdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class CNetSDKLog {
	public static final String TAG = "VMSNetSDK";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
