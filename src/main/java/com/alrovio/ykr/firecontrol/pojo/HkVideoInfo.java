/*
 * Read-only settings for one monitoring point on a video platform: url and credentials to reach
 * the platform, code to select the point, and a title to show. As a Serializable object, it can be
 * passed whole in an Intent extra.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 海康视频监控点
 */
public class HkVideoInfo implements Serializable {
    /**
     * 平台地址
     */
    private String url;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 监控点编码
     */
    private String code;

    /**
     * 标题
     */
    private String title;

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
