package com.lorreno.opensdk.api;

/**
 * 云服务REST接口的配置，交给本地层初始化接口
 */
public class RestApiConfig {
}
