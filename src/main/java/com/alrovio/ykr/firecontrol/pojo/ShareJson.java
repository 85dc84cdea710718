/*
 * Read-only web page share request: title, page URL, thumbnail URL and the target scene as an int;
 * if scene is never set, it stays 0.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 微信网页分享的内容
 */
public class ShareJson implements Serializable {
    /**
     * 标题
     */
    private String title;

    /**
     * 网页地址
     */
    private String webpageUrl;

    /**
     * 缩略图地址
     */
    private String imgUrl;

    /**
     * 分享场景：0 会话，1 朋友圈，2 收藏
     */
    private int scene;

    public String getTitle() {
        return title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getScene() {
        return scene;
    }
}
