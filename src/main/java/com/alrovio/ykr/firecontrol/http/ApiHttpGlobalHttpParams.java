/*
 * Supplies parameters for RetrofitBeanFactory to attach to requests: the app's version code and
 * name, taken from a PackageInfo set through the chained setter.
 */
package com.alrovio.ykr.firecontrol.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quanovex.devframework.httpclient.retrofit.RetrofitBeanFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 每个接口请求都带上的参数：应用版本
 */
public class ApiHttpGlobalHttpParams implements RetrofitBeanFactory.GlobalParamCreator {
    private PackageInfo packageInfo;

    public ApiHttpGlobalHttpParams(Context context) {
    }

    public ApiHttpGlobalHttpParams setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        return this;
    }

    @Override
    public Map<String, String> createParams() {
        // LinkedHashMap keeps versionCode ahead of versionName in iteration order.
        Map<String, String> params = new LinkedHashMap<>();
        // Without package info the map is empty, so requests go out without version parameters.
        if (packageInfo != null) {
            params.put("versionCode", String.valueOf(packageInfo.versionCode));
            params.put("versionName", String.valueOf(packageInfo.versionName));
        }
        return params;
    }
}
