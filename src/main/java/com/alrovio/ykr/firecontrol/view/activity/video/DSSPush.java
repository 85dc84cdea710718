package com.alrovio.ykr.firecontrol.view.activity.video;

import android.content.Context;
import android.util.Log;

/**
 * 大华平台的报警推送。平台没有推送通道可用，初始化只记下应用。
 */
public class DSSPush {
    private static Context context;

    public void init(Context context) {
        DSSPush.context = context.getApplicationContext();
        Log.i("DSSPush", "dss push initialized");
    }
}
