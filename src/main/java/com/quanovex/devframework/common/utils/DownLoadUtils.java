/*
 * Queues an APK download with the system DownloadManager. The target file is
 * <getAppDir>/apk/<package name with dashes>.apk, so every download for this app reuses one file
 * name. Any earlier file at that path is deleted first.
 */
package com.quanovex.devframework.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Description 下载工具类
 */
public class DownLoadUtils {

    /**
     * 下载Apk
     * @param downLoadUrl 下载地址
     * @param title 下载标题
     */
    public static void downLoad(Context context,String downLoadUrl,String title) {
        // Dots become dashes for the file name: for example, "com.example.app" gives
        // "com-example-app.apk".
        String packageName = PackageUtils.getPackageInfo(context).packageName.replaceAll("\\.", "-");
        String apkName = packageName + ".apk";
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downLoadUrl));
        File apkFile = new File(DiskCardUtils.getAppDir(context), String.format("apk/%s", apkName));
        // If the folder exists, a leftover APK from an earlier download is removed. Otherwise the
        // folder is created so the destination path is valid.
        if (apkFile.getParentFile().exists()) {
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } else {
            apkFile.getParentFile().mkdirs();
        }
        // Both mobile data and Wi-Fi are allowed.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadRequest.setVisibleInDownloadsUi(true);
        downloadRequest.setTitle(title);
        downloadRequest.setMimeType("application/vnd.android.package-archive");
        downloadRequest.setDestinationUri(Uri.fromFile(apkFile));
        // The download id returned by enqueue is discarded, so callers cannot query or cancel this
        // download through it.
        downloadManager.enqueue(downloadRequest);
    }
}
