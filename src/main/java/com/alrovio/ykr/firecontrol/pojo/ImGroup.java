package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 即时通信群组
 */
public class ImGroup implements Serializable {
    /**
     * 聊天群组id
     */
    private String tribeId;

    /**
     * 群组id
     */
    private long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 公告
     */
    private String notice;

    /**
     * 图标
     */
    private String icon;

    /**
     * 群主的聊天账号
     */
    private String ownerUid;

    /**
     * 群主的用户id
     */
    private long ownerUserId;

    /**
     * 用户id
     */
    private long userId;

    /**
     * 用户名称
     */
    private String userName;

    public String getTribeId() {
        return tribeId;
    }

    public ImGroup setTribeId(String tribeId) {
        this.tribeId = tribeId;
        return this;
    }

    public long getId() {
        return id;
    }

    public ImGroup setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ImGroup setName(String name) {
        this.name = name;
        return this;
    }

    public String getNotice() {
        return notice;
    }

    public ImGroup setNotice(String notice) {
        this.notice = notice;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ImGroup setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public ImGroup setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
        return this;
    }

    public long getOwnerUserId() {
        return ownerUserId;
    }

    public ImGroup setOwnerUserId(long ownerUserId) {
        this.ownerUserId = ownerUserId;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public ImGroup setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ImGroup setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
