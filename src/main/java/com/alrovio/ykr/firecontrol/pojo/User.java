package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 用户，字段名与登录返回的JSON一致
 */
public class User implements Serializable {
    /**
     * 用户记录id，与userId相同
     */
    private long id;

    /**
     * 用户id，即聊天账号 user_<id> 中的数字
     */
    private long userId;

    /**
     * 平台代码
     */
    private String platform;

    /**
     * 平台名称
     */
    private String platformName;

    /**
     * 用户所在平台
     */
    private String userPlatform;

    /**
     * 名称
     */
    private String name;

    /**
     * 头像
     */
    private String photo;

    /**
     * 即时通信id
     */
    private String imUserId;

    /**
     * 即时通信密码
     */
    private String imUserPwd;

    /**
     * 所属单位
     */
    private Company company;

    /**
     * 域名信息
     */
    private Domain domainInfo;

    public long getId() {
        return id;
    }

    public User setId(long id) {
        this.id = id;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public User setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public User setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public User setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public String getUserPlatform() {
        return userPlatform;
    }

    public User setUserPlatform(String userPlatform) {
        this.userPlatform = userPlatform;
        return this;
    }

    public String getName() {
        return name;
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public User setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getImUserId() {
        return imUserId;
    }

    public User setImUserId(String imUserId) {
        this.imUserId = imUserId;
        return this;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public User setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
        return this;
    }

    public Company getCompany() {
        return company;
    }

    public User setCompany(Company company) {
        this.company = company;
        return this;
    }

    public Domain getDomainInfo() {
        return domainInfo;
    }

    public User setDomainInfo(Domain domainInfo) {
        this.domainInfo = domainInfo;
        return this;
    }
}
