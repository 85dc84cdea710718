/*
 * Looks up this app's own PackageInfo with no flags; because the name is the caller's own package,
 * NameNotFoundException is rethrown as IllegalStateException.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Description 应用包信息工具类
 */
public class PackageUtils {

    /**
     * 当前应用的包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
