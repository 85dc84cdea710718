/*
 * Keeps one shared record of a platform ip, a port and the user info, filled in through setters.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import com.android.business.entity.UserInfo;

/**
 * 当前大华平台的地址和登录用户
 */
public class CommonRecord {
    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    private static final CommonRecord instance = new CommonRecord();

    private String ip;
    private int port;
    private UserInfo userInfo;

    public static CommonRecord getInstance() {
        return instance;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
