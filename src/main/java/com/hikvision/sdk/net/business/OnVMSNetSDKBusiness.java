/*
 * Gives one outcome per call: a call-specific result, possibly null, or a failure with no detail.
 */
package com.hikvision.sdk.net.business;

/**
 * SDK调用结果的回调
 */
public interface OnVMSNetSDKBusiness {
	void onSuccess(Object result);

	void onFailure();
}
