/*
 * Resolves the app's storage directories. It prefers the app-specific external cache and falls
 * back to the internal cache, then creates named subfolders under that base on demand. Every
 * subfolder getter calls getAppDir again, so the base is chosen anew on each call and can move
 * between external and internal storage from one call to the next. Callers always get a path back,
 * but whether mkdirs succeeded is not checked.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 *Description:存取系统工具类
 */
public class DiskCardUtils {
    /**
     * 检查系统是否有SDCard
     * @return true为有，false为没有
     */
    public static boolean hasSDCard() {
        // Only tests that a path object is returned; the mount state is not checked, so getAppDir
        // relies on the later null check of the external cache.
        File storageDir = Environment.getExternalStorageDirectory();

        if(storageDir==null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 获取SDCard的缓存目录，如果文件夹不存在，则创建
     * @return 缓存目录文件夹
     */
    public static File getExternalCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir can return null when shared storage is unavailable, and that null is
        // passed back to the caller unchanged.
        if(cacheDir!=null && !cacheDir.exists()){
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 获取系统自带的缓存目录，如果不存在，则创建
     */
    public static File getCacheDir(Context context){
        File cacheDir = context.getCacheDir();
        if(cacheDir!=null && !cacheDir.exists()){
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 获取程序使用的缓存目录，如果没有SDCard,在data/data下创建，
     * 否则在SDCard下创建。
     * @return 缓存文件夹
     */
    public static File getAppDir(Context context){
        // When Android reports no external cache directory, for example with shared storage
        // unmounted, the internal cache is used.
        File appDir=null;
        // A true result does not guarantee an external cache, so appDir can still be null after
        // this branch.
        if(hasSDCard()){
            appDir=getExternalCacheDir(context);
        }
        if(appDir==null){
            // The internal cache is the last resort; if it too were null, the subfolder getters
            // would build paths against a null parent.
            appDir = getCacheDir(context);
        }
        return appDir;
    }

    /**
     * 获取照片存放的文件夹，如果文件夹不存在，则创建,程序存放照片的文件夹
     *
     * @return 照片存放的文件夹
     */
    public static File getPhotoDir(Context context) {
        // Each subfolder getter resolves against getAppDir, so the folder moves between external
        // and internal storage with it.
        File appDir = new File(DiskCardUtils.getAppDir(context), "photo");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取图片存放的文件夹，如果文件夹不存在，则创建,程序存放图片的文件夹
     *
     * @return 图片存放的文件夹
     */
    public static File getImageDir(Context context) {
        // The same pattern as getPhotoDir: resolve the base, append a fixed folder name, and
        // create it with any missing parents.
        File appDir = new File(DiskCardUtils.getAppDir(context), "image");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取静态页面存放的文件夹，如果文件夹不存在，则创建。
     *
     * @return 静态页面存放的文件夹
     */
    public static File getHtmlDir(Context context) {
        File appDir = new File(DiskCardUtils.getAppDir(context), "html");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取临时文件存放的文件夹，如果文件夹不存在，则创建。
     * 在需要生成临时文件（如分享图片）时可采用此目录。
     *
     * @return 临时文件存放的文件夹
     */
    public static File getTmpDir(Context context) {
        // The tmp folder is also the parent used by the two-argument getTmpDir below.
        File appDir = new File(DiskCardUtils.getAppDir(context), "tmp");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取临时文件存放的文件夹，如果文件夹不存在，则创建。
     * 在需要生成临时文件（如分享图片）时可采用此目录。
     *
     * @return 临时文件存放的文件夹
     */
    public static File getTmpDir(Context context, String appName) {
        // Nests one level deeper: for example, appName "share" gives <base>/tmp/share, and mkdirs
        // creates tmp as well if needed. A null appName makes the File constructor throw
        // NullPointerException.
        File appDir = new File(DiskCardUtils.getTmpDir(context), appName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取APK文件存放的文件夹，如果文件夹不存在，则创建。
     *
     * @return APK文件存放的文件夹
     */
    public static File getApkDir(Context context) {
        // Same location that DownLoadUtils builds by hand as "apk/<name>.apk" under getAppDir.
        File appDir = new File(DiskCardUtils.getAppDir(context), "apk");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 获取视频文件存放的文件夹，如果文件夹不存在，则创建。
     *
     * @return 视频文件存放的文件夹
     */
    public static File getMovieDir(Context context) {
        File appDir = new File(DiskCardUtils.getAppDir(context), "movie");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

}
