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

    public DhVideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public DhVideoInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getPort() {
        return port;
    }

    public DhVideoInfo setPort(String port) {
        this.port = port;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public DhVideoInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public DhVideoInfo setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getCode() {
        return code;
    }

    public DhVideoInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getPassageWay() {
        return passageWay;
    }

    public DhVideoInfo setPassageWay(String passageWay) {
        this.passageWay = passageWay;
        return this;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public DhVideoInfo setHandlerType(int handlerType) {
        this.handlerType = handlerType;
        return this;
    }

    public int getPlatformType() {
        return platformType;
    }

    public DhVideoInfo setPlatformType(int platformType) {
        this.platformType = platformType;
        return this;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public DhVideoInfo setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
        return this;
    }

    public int getLimitDuration() {
        return limitDuration;
    }

    public DhVideoInfo setLimitDuration(int limitDuration) {
        this.limitDuration = limitDuration;
        return this;
    }
}
