/*
 * Creates a dahua cache directory inside the app directory through one shared instance.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import android.content.Context;

import com.quanovex.devframework.common.utils.DiskCardUtils;

import java.io.File;

/**
 * 大华组件的运行环境：缓存目录
 */
public class EnvironmentHelper {
    private static final EnvironmentHelper instance = new EnvironmentHelper();

    public static EnvironmentHelper getInstance() {
        return instance;
    }

    /**
     * 创建组件的缓存目录（应用目录下的 dahua）
     */
    public void initEnvironment(Context context) {
        File dir = new File(DiskCardUtils.getAppDir(context), "dahua");
        // mkdirs is tried only when the directory is missing, and a failure throws, so callers do
        // not go on without the folder.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
    }
}
