package com.quanovex.devframework.httpclient.retrofit;

import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.IHttpClientHandler;

/**
 * Retrofit接口方法的返回类型
 */
public interface Call<T> {
    /**
     * 在当前线程执行请求并返回结果
     */
    HttpResult<T> request();

    /**
     * 在后台执行请求，结果在主线程交给handler
     */
    void request(Object target, IHttpClientHandler handler);
}
