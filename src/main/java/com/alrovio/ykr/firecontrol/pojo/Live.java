/*
 * Read-only description of a live stream: the URL to publish to, the URL viewers play from, the
 * matching chat room and a title, Serializable for Intent extras.
 */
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

    public String getPushUrl() {
        return pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }
}
