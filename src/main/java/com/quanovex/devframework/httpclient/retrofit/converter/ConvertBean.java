/*
 * Mutable holder with chained setters for what the response converter produces: the parsed object,
 * the body text and a parse error, which the converter sets only when parsing failed.
 */
package com.quanovex.devframework.httpclient.retrofit.converter;

/**
 * 响应体的转换结果：解析后的对象、响应文本和解析错误
 */
public class ConvertBean {
    private Object result;
    private String bodyStr;
    /**
     * The converter in this package fills this field and bodyStr with the same text.
     */
    private String rawBodyStr;
    private String error;

    public Object getResult() {
        return result;
    }

    public ConvertBean setResult(Object result) {
        this.result = result;
        return this;
    }

    public String getBodyStr() {
        return bodyStr;
    }

    public ConvertBean setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
        return this;
    }

    public String getRawBodyStr() {
        return rawBodyStr;
    }

    public ConvertBean setRawBodyStr(String rawBodyStr) {
        this.rawBodyStr = rawBodyStr;
        return this;
    }

    public String getError() {
        return error;
    }

    public ConvertBean setError(String error) {
        this.error = error;
        return this;
    }
}
