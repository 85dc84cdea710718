/*
 * Handles push messages and token updates from the Huawei push service. An incoming payload is
 * handed to the Agoo message pipeline tagged "huawei". A fresh token is reported both to the Agoo
 * notification manager and to the EMClient chat client. Each callback catches Throwable and logs
 * it, so neither throws.
 */
package com.alrovio.ykr.firecontrol.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.common.util.AppInfoUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;
import com.taobao.accs.base.TaoBaseService;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.android.agoo.message.MessageService;

/**
 * 此类用于处理华为平台消息， AndroidManifest.xml 中声明即可
 *
 */

public class HuaweiPushReceiver extends PushReceiver {

    public static final String TAG = "MPS:HuaWeiRegister";
    static AmsLogger logger;
    
    static {
        logger = AmsLogger.getLogger(HuaweiPushReceiver.TAG);
    }
    private AgooFactory agooFactory;

    @Override
    public void onPushMsg(final Context context, byte[] data, String extras) {
        try {
            // The decoded text is used only for the log; the raw bytes are what get passed on.
            String msg = new String(data, "UTF-8");
            logger.i("[AMS]HuaWeiReceiver,content=" + msg);
            agooFactory = new AgooFactory();
            agooFactory.init(context, (NotifManager) null, (MessageService) null);
            agooFactory.msgRecevie(data, "huawei", (TaoBaseService.ExtraInfo) null);
            logger.d("HuaWeiReceiver onReceive end");
        }catch (Throwable e){ 
            // Catching Throwable keeps an error in decoding or delivery from escaping into the
            // push service's receiver.
            logger.e("HuaWeiReceiver,onPushMsg error",e);
        }
    }

    @Override
    public void onToken(Context context, String token) {
        try {
        	// Token reporting is skipped outside the main process, and an empty token is ignored.
        	if (!AppInfoUtil.isMainProcess(context)) {
        		return;
        	}
        	
            if(!TextUtils.isEmpty(token)) {
                logger.i("register success, token:" + token); 

                NotifManager notifManager = new NotifManager();
                notifManager.init(context.getApplicationContext());

                notifManager.reportThirdPushToken(token,"HW_TOKEN");

                EMClient.getInstance().sendHMSPushTokenToServer("YOUR_HUAWEI_APP_ID", token);
            }
        }catch (Throwable e){
            logger.e("HuaWeiReceiver,onToken error,e=",e);
        }
    }
}
