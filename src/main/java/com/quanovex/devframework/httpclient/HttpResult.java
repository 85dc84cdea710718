/*
 * Immutable outcome of a request, assembled once through Builder: a parsed result, an error
 * message and optionally the raw response. Success depends on the error alone, so a null result
 * with no error is still a success, and a result with an error set is not.
 */
package com.quanovex.devframework.httpclient;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求结果：没有错误信息即为成功
 */
public class HttpResult<T> {
    private final T result;
    private final String error;
    private final Response response;

    /**
     * Copies the builder's fields, so setter calls on the builder after build() do not change this
     * result.
     */
    private HttpResult(Builder<T> builder) {
        result = builder.result;
        error = builder.error;
        response = builder.response;
    }

    public T getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /**
     * 要求返回响应时的响应体，由调用者读取并关闭
     */
    public ResponseBody getResponseBody() {
        // Null unless the builder was given a response.
        return response == null ? null : response.body();
    }

    public static class Builder<T> {
        private T result;
        private String error;
        private Response response;

        public Builder<T> setResult(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> setError(String error) {
            this.error = error;
            return this;
        }

        /**
         * 结果不保留正文文本
         */
        public Builder<T> setBodyStr(String bodyStr) {
            return this;
        }

        public Builder<T> setRawBodyStr(String rawBodyStr) {
            return this;
        }

        public Builder<T> setResponse(Response response) {
            this.response = response;
            return this;
        }

        public HttpResult<T> build() {
            return new HttpResult<>(this);
        }
    }
}
