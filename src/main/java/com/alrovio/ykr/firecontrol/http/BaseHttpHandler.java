/*
 * Adapter that reduces HTTP callbacks to one success path. Subclasses implement httpBsSuccess,
 * which runs only when a result is present and its code equals SUCCESS. Transport errors, a
 * missing result and business failures are logged with the request tag and go no further.
 */
package com.alrovio.ykr.firecontrol.http;

import android.util.Log;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

/**
 * 只关心成功结果的回调：接口调用成功时交给httpBsSuccess，失败只记录日志
 */
public abstract class BaseHttpHandler implements IHttpClientHandler<Object, ApiResult<?>> {
    private static final String TAG = "BaseHttpHandler";

    @Override
    public void httpClientSuccess(Object tag, HttpResult<ApiResult<?>> httpResult) {
        ApiResult<?> result = httpResult.getResult();
        if (result == null || result.isNotSuccess()) {
            Log.w(TAG, tag + ": " + (result == null ? "数据错误" : result.getMsg()));
            return;
        }
        httpBsSuccess(tag, result);
    }

    @Override
    public void httpClientError(Object tag, HttpResult<ApiResult<?>> httpResult) {
        Log.w(TAG, tag + ": " + httpResult.getError());
    }

    protected abstract void httpBsSuccess(Object tag, ApiResult<?> apiResult);
}
