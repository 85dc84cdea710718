/*
 * Read-only server model of the newest app version that getAppNewVersion returns: number, display
 * name, release notes and the package download URL.
 */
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

    public String getVersionName() {
        return versionName;
    }

    public String getDes() {
        return des;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
