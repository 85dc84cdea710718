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

    public HkVideoInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public HkVideoInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public HkVideoInfo setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getCode() {
        return code;
    }

    public HkVideoInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HkVideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}
