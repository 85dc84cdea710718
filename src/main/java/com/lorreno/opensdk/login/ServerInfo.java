package com.lorreno.opensdk.login;

/**
 * 本地层给出的服务器配置
 */
public class ServerInfo {
}
