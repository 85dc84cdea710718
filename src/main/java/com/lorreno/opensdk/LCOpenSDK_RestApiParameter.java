/*
 * Holds one process-wide RestApiConfig, created at class load and returned by every getConfig
 * call.
 */
package com.lorreno.opensdk;

import com.lorreno.opensdk.api.RestApiConfig;

/**
 * 云服务REST接口的参数
 */
public class LCOpenSDK_RestApiParameter {
    private static final RestApiConfig config = new RestApiConfig();

    public static RestApiConfig getConfig() {
        return config;
    }
}
