/*
 * Read-only model of one IM group, as returned in the im/group/my list. It carries two
 * identifiers, the chat-service tribeId string and the numeric group id. The owner likewise
 * appears twice, as a chat account and as a user id, while userId and userName describe a user
 * tied to the entry.
 */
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

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getIcon() {
        return icon;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public long getOwnerUserId() {
        return ownerUserId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
