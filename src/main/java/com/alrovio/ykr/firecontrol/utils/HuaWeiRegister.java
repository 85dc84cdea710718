/*
 * Detects Huawei or Honor phones by build brand and, only on them, sets up the Huawei push agent.
 * Given the Application, register works only in the main process. It adds a notification-click
 * listener and initialises the HMS agent, and connect then connects it from an activity. Errors
 * are logged rather than thrown.
 */
package com.alrovio.ykr.firecontrol.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.common.util.AppInfoUtil;
import com.alibaba.sdk.android.push.impl.HuaweiMsgParseImpl;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.HMSPushHelper;

public class HuaWeiRegister {

    public static final String TAG = "MPS:HuaWeiRegister";
    static AmsLogger logger;
    private final static String HUAWEI_RECEIVER = "com.alibaba.sdk.android.push.HuaWeiReceiver";

    /**
     * Read once, when the class loads.
     */
    private static final String phoneBrand = Build.BRAND;
    
    static {
        logger = AmsLogger.getLogger(HuaWeiRegister.TAG);
    }
    
    /**
     * Matches the brand ignoring case, so "HUAWEI" and "Honor" both pass. Any exception, such as a
     * null brand, is logged and yields false.
     */
    public static boolean checkDevice(Context context) {
        try{
           /* 华为或荣耀手机*/
            boolean isHuaweiOrHonor = phoneBrand.equalsIgnoreCase("huawei")||phoneBrand.equalsIgnoreCase("honor");
            logger.i("[AMS]HuaWeiRegister checkDevice flag=" + isHuaweiOrHonor);
            return isHuaweiOrHonor;
        }catch (Throwable e){
            logger.e("HuaWeiRegister checkDevice error=" + e);
        }
        logger.i("[AMS]HuaWeiRegister checkDevice flag=" + false);
        return false;
    }

    /**
     * Does nothing on other brands; the connect result code is only logged.
     */
    public static void connect(Activity activity) {
        if(checkDevice(activity)) {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    logger.e("HMS connect end:" + rst);
                }
            });
        }
    }

    /**
     * 在相应手机上注册推送
     */
    public static void register(Application application){
        try{
            // Returning outside the main process keeps secondary processes from setting up the
            // listener or the agent.
            if (!AppInfoUtil.isMainProcess(application)) {
                return;
            } 
            
            if (checkDevice(application)){
                /*在通知栏点击消息的回调监听器*/
                BaseNotifyClickActivity.addNotifyListener(new HuaweiMsgParseImpl());
            	/*HMS init*/
                HMSPushHelper.getInstance().initHMSAgent(application);
                
            }else{
                logger.e("Device not support huawei push, skip register huawei push.");
            }
        }catch (Throwable e){
            logger.e("Fail to register huawei push", e);
        }
    }
}
