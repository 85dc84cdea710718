/*
 * Keeps at most one indeterminate loading dialog in a static field, so any caller can dismiss it,
 * and shows short toasts from string resources.
 */
package com.hikvision.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载对话框和提示
 */
public class UIUtils {
	private static ProgressDialog progressDialog;

	/**
	 * Defaults to a dialog that the user can cancel.
	 */
	public static void showLoadingProgressDialog(Context context, int messageRes) {
		showLoadingProgressDialog(context, messageRes, true);
	}

	/**
	 * 同时只显示一个加载对话框
	 */
	public static void showLoadingProgressDialog(Context context, int messageRes, boolean cancelable) {
		// Dismisses any dialog still showing before the field is overwritten, so an open dialog
		// never loses its reference.
		cancelProgressDialog();
		progressDialog = ProgressDialog.show(context, null, context.getString(messageRes), true, cancelable);
	}

	public static void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A null context is skipped silently.
	 */
	public static void showToast(Context context, int messageRes) {
		if (context != null) {
			Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
		}
	}
}
