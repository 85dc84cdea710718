/*
 * Generic envelope that wraps each AppApiHttp response body. isNotSuccess compares code with
 * SUCCESS, so any other value, positive or negative, counts as failure.
 */
package com.alrovio.ykr.firecontrol.http;

/**
 * 接口返回：code为0表示成功，msg为提示，data为数据
 */
public class ApiResult<T> {
    public static final int SUCCESS = 0;

    private int code;

    private String msg;

    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isNotSuccess() {
        return code != SUCCESS;
    }
}
