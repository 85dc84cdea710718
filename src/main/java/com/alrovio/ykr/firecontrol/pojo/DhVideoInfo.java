/*
 * Connection and playback settings for one channel of a video platform, read through getters only.
 * ip, port, userName and password reach the platform, and code and passageWay select the stream.
 * handlerType, platformType, isCurrent and limitDuration steer playback. As a Serializable object,
 * it can be passed whole in an Intent extra.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 大华视频通道
 */
public class DhVideoInfo implements Serializable {
    /**
     * 标题
     */
    private String title;

    /**
     * 平台地址
     */
    private String ip;

    /**
     * 平台端口
     */
    private String port;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 设备编码
     */
    private String code;

    /**
     * 通道号
     */
    private String passageWay;

    /**
     * 处理类型：1 可看报警录像，2 其它
     */
    private int handlerType;

    /**
     * 平台类型：1、2
     */
    private int platformType;

    /**
     * 为1且平台类型为2时限流
     */
    private int isCurrent;

    /**
     * 限流时可观看的秒数
     */
    private int limitDuration;

    public String getTitle() {
        return title;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The port is held as text, not as a number.
     */
    public String getPort() {
        return port;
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

    public String getPassageWay() {
        return passageWay;
    }

    /**
     * These are plain ints, so a value missing from parsed input stays 0, which is neither of the
     * documented handler types.
     */
    public int getHandlerType() {
        return handlerType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public int getLimitDuration() {
        return limitDuration;
    }
}
