package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 直播
 */
public class Live implements Serializable {
    /**
     * 标题
     */
    private String title;

    /**
     * 推流地址
     */
    private String pushUrl;

    /**
     * 播放地址
     */
    private String playUrl;

    /**
     * 聊天室id
     */
    private String chatRoomId;

    public String getTitle() {
        return title;
    }

    public Live setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public Live setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
        return this;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public Live setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        return this;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public Live setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
        return this;
    }
}
