/*
 * Initialisation only writes an info log line; it registers nothing and does not use the context.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import android.content.Context;
import android.util.Log;

/**
 * 大华平台的报警推送。平台没有推送通道可用，初始化只记录日志。
 */
public class DSSPush {
    public void init(Context context) {
        Log.i("DSSPush", "dss push initialized");
    }
}
