package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 应用版本
 */
public class AppVersion implements Serializable {
    /**
     * 版本号
     */
    private int versionCode;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 更新说明
     */
    private String des;

    /**
     * 安装包下载地址
     */
    private String downLoadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public AppVersion setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public AppVersion setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getDes() {
        return des;
    }

    public AppVersion setDes(String des) {
        this.des = des;
        return this;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public AppVersion setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
        return this;
    }
}
