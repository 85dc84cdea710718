/*
 * A push notification held as a title, a summary and a string map of extra data, built with
 * chained setters. The same type describes both a notification that arrives and one the user taps;
 * alert tells them apart.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * 推送消息
 */
public class PushMessage implements Serializable {
    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String summary;

    /**
     * 附加数据
     */
    private Map<String, String> extra;

    /**
     * 为true时是新到的通知，为false时是点开的通知
     */
    private boolean alert;

    public String getTitle() {
        return title;
    }

    public PushMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public PushMessage setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it show through here.
     */
    public PushMessage setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    public boolean isAlert() {
        return alert;
    }

    public PushMessage setAlert(boolean alert) {
        this.alert = alert;
        return this;
    }
}
