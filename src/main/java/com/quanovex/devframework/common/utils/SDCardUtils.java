/*
 * Resolves directories on external storage only, with no internal fallback. Mount state is read
 * through hasSDCard. The subfolder getters build on the app's external cache via getAppDir and
 * create each folder on demand. Every subfolder getter except getApkDir returns null when storage
 * is not mounted. getExternalStoragePublicDirectory serves shared public folders instead.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 *Description SD卡存取工具类
 */
public class SDCardUtils {
    /**
     * 获取SD卡目录
     */
    public static File getSDCardPath(){
        //获取外部存储卡
        return Environment.getExternalStorageDirectory();
    }
    /**
     * 判断SDCard是否存在
     */
    public static boolean hasSDCard() {
        // Only the exact MEDIA_MOUNTED state counts. A read-only mount or an unmounted card
        // returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡上的应用缓存目录
     * 如果不存在，则创建
     */
    private static File getAppDir(Context context) {
        // All subfolders hang off the external cache, so they are per-app rather than in public
        // storage.
        return getExternalCacheDir(context);
    }

    /**
     * 获取指定类型的外部公共目录
     * 如果不存在，则创建
     */
    public static File getExternalStoragePublicDirectory(String type) {

        // type is one of the Environment.DIRECTORY_* names, such as DIRECTORY_PICTURES.
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 获取SDCard的缓存目录，如果文件夹不存在，则创建
     * @return 缓存目录文件夹
     */
    public static File getExternalCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 获取照片存放的文件夹，如果文件夹不存在，则创建
     *
     * @return 照片存放的文件夹
     */
    public static File getPhotoDir(Context context) {
        // Returning early keeps the subfolder from being built against a missing external cache.
        if (!hasSDCard()) {
            return null;
        }
        // Even when storage is mounted, getAppDir can return null. A null parent makes File
        // resolve "photo" as a relative path.
        File appDir = new File(SDCardUtils.getAppDir(context), "photo");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取图片存放的文件夹，如果文件夹不存在，则创建
     *
     * @return 图片存放的文件夹
     */
    public static File getImageDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File appDir = new File(SDCardUtils.getAppDir(context), "image");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取静态页面存放的文件夹，如果文件夹不存在，则创建
     *
     * @return 静态页面存放的文件夹
     */
    public static File getHtmlDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File appDir = new File(SDCardUtils.getAppDir(context), "html");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取图标存放的文件夹，如果文件夹不存在，则创建
     *
     * @return 图标存放的文件夹
     */
    public static File getIconDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File appDir = new File(SDCardUtils.getAppDir(context), "icon");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取临时文件存放的文件夹，如果文件夹不存在，则创建
     * 在需要生成临时文件（如分享图片）时可采用此目录
     *
     * @return 临时文件存放的文件夹
     */
    public static File getTmpDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File appDir = new File(SDCardUtils.getAppDir(context), "tmp");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取APK文件存放的文件夹，如果文件夹不存在，则创建
     *
     * @return APK文件存放的文件夹
     */
    public static File getApkDir(Context context) {
        // getApkDir is the only subfolder getter without the mount check before resolving the
        // base.
        File appDir = new File(SDCardUtils.getAppDir(context), "apk");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取视频文件存放的文件夹，如果文件夹不存在，则创建
     *
     * @return 视频文件存放的文件夹
     */
    public static File getMovieDir(Context context) {
        // As with the other guarded getters, callers must handle a null result when storage is not
        // mounted.
        if (!hasSDCard()) {
            return null;
        }
        File appDir = new File(SDCardUtils.getAppDir(context), "movie");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }
}
