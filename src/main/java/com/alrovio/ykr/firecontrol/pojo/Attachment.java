/*
 * Read-only model of a downloadable attachment: display name, URL, extension and the flag that
 * hides the download button. It is handed to the file download presenter and can be recorded in
 * DownLoadResult.Builder.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 附件
 */
public class Attachment implements Serializable {
    /**
     * 文件名
     */
    private String fileName;

    /**
     * 下载地址
     */
    private String fileUrl;

    /**
     * 文件类型，即扩展名
     */
    private String fileType;

    /**
     * 不为空时不显示下载按钮
     */
    private String showBtn;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getShowBtn() {
        return showBtn;
    }
}
