package com.quanovex.devframework.httpclient;

/**
 * 请求结果的回调
 *
 * @param <Target> 发起请求时传入的标记
 * @param <Result> 解析后的结果类型
 */
public interface IHttpClientHandler<Target, Result> {
    void httpClientSuccess(Target target, HttpResult<Result> httpResult);

    void httpClientError(Target target, HttpResult<Result> httpResult);
}
