/*
 * User profile as delivered by the server and cached locally. UserDao.toTUser copies all eleven
 * fields into a TUser record. Only name, photo and company have chained setters, and company and
 * domainInfo are nested objects that CompanyConvert and DomainConvert can turn into JSON text. As
 * a Serializable object, a User can be passed whole in an Intent extra.
 */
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

    public long getUserId() {
        return userId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getUserPlatform() {
        return userPlatform;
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

    public String getImUserPwd() {
        return imUserPwd;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * The Company is kept by reference, so a later change to that object also changes this user.
     */
    public User setCompany(Company company) {
        this.company = company;
        return this;
    }

    public Domain getDomainInfo() {
        return domainInfo;
    }
}
