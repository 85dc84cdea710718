/*
 * Read-only title and play URL of one video, Serializable so it can travel in an Intent extra.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 视频
 */
public class Video implements Serializable {
    /**
     * 标题
     */
    private String title;

    /**
     * 播放地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
