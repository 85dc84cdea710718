/*
 * Queues one file download with the Android DownloadManager. Settings are gathered in Builder, and
 * create binds them to a Context. createDownload then checks the URL, builds the request and
 * returns the id from enqueue, which later DownloadManager queries use. Failures are reported as
 * the checked DownLoadException, not as return values.
 */
package com.alrovio.ykr.firecontrol.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 使用系统下载服务在后台下载文件，保存到应用的下载目录
 */
public class DownloadManagerUtil {
    private final Context context;
    private final Builder builder;

    private DownloadManagerUtil(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * 加入系统下载队列
     *
     * @return 下载id
     * @throws DownLoadException 下载地址不可用或系统没有下载服务
     */
    public long createDownload() throws DownLoadException {
        // The URL is trimmed before parsing, so leading or trailing spaces do not fail the scheme
        // check; a null URL leaves uri null.
        Uri uri = builder.fileUrl == null ? null : Uri.parse(builder.fileUrl.trim());
        if (uri == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            throw new DownLoadException("下载地址无效: " + builder.fileUrl);
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, so a missing service is turned into an exception here
        // instead of failing on enqueue.
        if (downloadManager == null) {
            throw new DownLoadException("系统下载服务不可用");
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(builder.allowedOverRoaming);
        request.setTitle(builder.notificationTitle);
        request.setDescription(builder.notificationShowText);
        // The notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under fileName, as given, in the Downloads folder of the app's own
        // external files directory.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, builder.fileName);
        return downloadManager.enqueue(request);
    }

    /**
     * Fields left unset keep their defaults: roaming is not allowed and the text fields are null.
     */
    public static class Builder {
        private boolean allowedOverRoaming;
        private String fileName;
        private String fileUrl;
        private String notificationTitle;
        private String notificationShowText;

        public Builder setAllowedOverRoaming(boolean allowedOverRoaming) {
            this.allowedOverRoaming = allowedOverRoaming;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder setNotificationShowText(String notificationShowText) {
            this.notificationShowText = notificationShowText;
            return this;
        }

        public DownloadManagerUtil create(Context context) {
            return new DownloadManagerUtil(context, this);
        }
    }

    public static class DownLoadException extends Exception {
        public DownLoadException(String message) {
            super(message);
        }
    }
}
