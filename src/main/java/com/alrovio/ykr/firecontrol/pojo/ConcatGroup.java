/*
 * One row of the message list, built with chained setters. Only type and lastData have getters.
 * type separates a user chat from a group chat, and lastData keeps the JSON string that JS sent,
 * unparsed.
 */
package com.alrovio.ykr.firecontrol.pojo;

/**
 * 消息列表的一项：用户聊天（type 1、2）或群聊（type 3）
 */
public class ConcatGroup {
    /**
     * 类型
     */
    private int type;

    /**
     * 标题
     */
    private String title;

    /**
     * 图片
     */
    private String img;

    /**
     * JS传来的用户或群组JSON
     */
    private String lastData;

    /**
     * 未读消息数
     */
    private int messageCount;

    /**
     * 最后一条消息的时间
     */
    private long lastTime;

    /**
     * 最后一条消息的内容
     */
    private String lastMsg;

    public int getType() {
        return type;
    }

    /**
     * There is no range check, so values other than 1, 2 and 3 are stored as given.
     */
    public ConcatGroup setType(int type) {
        this.type = type;
        return this;
    }

    public ConcatGroup setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConcatGroup setImg(String img) {
        this.img = img;
        return this;
    }

    public String getLastData() {
        return lastData;
    }

    public ConcatGroup setLastData(String lastData) {
        this.lastData = lastData;
        return this;
    }

    public ConcatGroup setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        return this;
    }

    public ConcatGroup setLastTime(long lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public ConcatGroup setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
        return this;
    }
}
