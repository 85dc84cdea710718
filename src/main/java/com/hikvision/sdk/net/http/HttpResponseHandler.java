/*
 * Exactly one method runs per request; throwable is null when the failure is an HTTP error status.
 */
package com.hikvision.sdk.net.http;

import org.apache.http.Header;

/**
 * HTTP请求结果，在主线程回调
 */
public abstract class HttpResponseHandler {
	public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable);
}
