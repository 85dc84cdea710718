/*
 * Links a numeric user id to its chat account and display name, with chained setters for building
 * one by hand. userId is a boxed Long, so an unset id is null rather than 0.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 聊天的用户
 */
public class ImUser implements Serializable {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 聊天账号
     */
    private String imUserId;

    /**
     * 名称
     */
    private String userName;

    public Long getUserId() {
        return userId;
    }

    public ImUser setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public String getImUserId() {
        return imUserId;
    }

    public ImUser setImUserId(String imUserId) {
        this.imUserId = imUserId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ImUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
