/*
 * Holds one shared instance that records whether the HMS agent started. initHMSAgent must run
 * before getHMSPushToken, which does nothing until initialisation has reported success.
 */
package com.alrovio.ykr.firecontrol.view.activity.im.utils;

import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;

/**
 * 华为推送：在华为、荣耀手机上初始化HMS后，聊天消息走华为推送；
 * 获取到的token由 HuaweiPushReceiver 上报。
 */
public class HMSPushHelper {
    private static final String TAG = "HMSPushHelper";
    private static final HMSPushHelper instance = new HMSPushHelper();

    private boolean useHMSPush;

    public static HMSPushHelper getInstance() {
        return instance;
    }

    public void initHMSAgent(Application application) {
        // The init result decides whether push uses HMS; the flag stays false if init fails or is
        // never called.
        useHMSPush = HMSAgent.init(application);
    }

    public boolean isUseHMSPush() {
        return useHMSPush;
    }

    /**
     * 使用华为推送时请求token
     */
    public void getHMSPushToken() {
        if (!useHMSPush) {
            return;
        }
        HMSAgent.Push.getToken(new HMSAgent.Push.GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                // The callback carries only a result code, and that code is logged.
                Log.i(TAG, "get huawei push token end: " + rst);
            }
        });
    }
}
