/*
 * Wraps one shared OkHttpClient behind an inner Request builder: set a URL and method, then
 * request runs the call synchronously and wraps the response or an error message in an HttpResult.
 */
package com.quanovex.devframework.httpclient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 同步HTTP请求，基于OkHttp
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Inner non-static class, created through an instance such as HttpClient.getInstance().new
     * Request<T>(), so every request uses that instance's OkHttpClient.
     */
    public class Request<T> {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        private String url;

        /**
         * 结果总是带上响应，响应体由调用者读取并关闭
         */
        public Request<T> setReturnResponse(boolean returnResponse) {
            return this;
        }

        /**
         * 地址在request()中解析，无效地址作为访问错误返回
         */
        public Request<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Request<T> get() {
            builder.get();
            return this;
        }

        /**
         * 在当前线程执行请求
         */
        public HttpResult<T> request() {
            HttpResult.Builder<T> result = new HttpResult.Builder<>();
            try {
                Response response = okHttpClient.newCall(builder.url(url).build()).execute();
                if (!response.isSuccessful()) {
                    // A non-2xx response is closed here because only error text is returned; a
                    // successful response stays open for the caller.
                    response.close();
                    return result.setError("访问失败").build();
                }
                return result.setResponse(response).build();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                return result.setError("访问错误").build();
            }
        }
    }
}
