/*
 * Builds the one AppApiHttp client and keeps it in a static field. A JVM system property, when
 * set, overrides the base URL string resource. getAppApiHttp returns null until create has run.
 */
package com.alrovio.ykr.firecontrol.http;

import android.content.Context;

import com.alrovio.ykr.firecontrol.R;
import com.quanovex.devframework.httpclient.retrofit.RetrofitBeanFactory;

/**
 * 创建服务端接口。地址取系统属性 firecontrol.api.url，没有时取资源 api_base_url。
 */
public class ApiHttpFactory {
    public static final String BASE_URL_PROPERTY = "firecontrol.api.url";

    private static AppApiHttp appApiHttp;

    public static void create(Context context) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, context.getString(R.string.api_base_url));
        appApiHttp = RetrofitBeanFactory.getInstance().create(baseUrl, AppApiHttp.class);
    }

    public static AppApiHttp getAppApiHttp() {
        return appApiHttp;
    }
}
