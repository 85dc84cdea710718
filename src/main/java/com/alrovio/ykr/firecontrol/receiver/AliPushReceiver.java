/*
 * Receives push callbacks and forwards notifications to React Native as an onPushMessage event. A
 * notification that arrives is forwarded at once with alert set to true. One the user opens is
 * forwarded after a two-second delay with alert false, its extras parsed from a JSON string. The
 * other callbacks, including pass-through messages in onMessage, are only logged. Both forwarding
 * paths build the event map through sendToReactNative.
 */
package com.alrovio.ykr.firecontrol.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;
import com.alrovio.ykr.firecontrol.pojo.PushMessage;

import java.lang.reflect.Type;
import java.util.Map;

public class AliPushReceiver extends MessageReceiver {

    /**
     * Builds the event payload. Alert, title and summary are always put, even when title or
     * summary is null. The six extra keys type, dataId, flow, des, companyId and companyName are
     * copied only when present and not blank, so JS must treat each as optional, and any other
     * extra key is dropped. For extras {type: "1", flow: " "} the map gets type but no flow.
     */
    public static void sendToReactNative(PushMessage pushMessage){
        WritableMap map = Arguments.createMap();
        map.putBoolean("alert", pushMessage.isAlert());
        map.putString("title", pushMessage.getTitle());
        map.putString("summary", pushMessage.getSummary());
        Map<String,String> extra = pushMessage.getExtra();
        if(extra != null){
            String type = extra.get("type");
            if(StringUtils.isNotBlank(type)){
                map.putString("type",type);
            }
            String dataId = extra.get("dataId");
            if(StringUtils.isNotBlank(dataId)){
                map.putString("dataId",dataId);
            }
            String flowValue = extra.get("flow");
            if(StringUtils.isNotBlank(flowValue)){
                map.putString("flow",flowValue);
            }
            String desValue = extra.get("des");
            if(StringUtils.isNotBlank(desValue)){
                map.putString("des",desValue);
            }
            String companyId = extra.get("companyId");
            if(StringUtils.isNotBlank(companyId)){
                map.putString("companyId",companyId);
            }
            String companyName = extra.get("companyName");
            if(StringUtils.isNotBlank(companyName)){
                map.putString("companyName",companyName);
            }
        }
        // Hands the map to CommonModule.sendEvent under the name onPushMessage; renaming this
        // string changes the name listeners must use.
        CommonModule.sendEvent("onPushMessage", map);
    }

    /**
     * Called when a notification arrives. Its extras are already a map, so they go straight into
     * the PushMessage, and alert true marks an arrival rather than a tap.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        Log.i("MPS:MessageReceiver", "Receive notification, title: " + title
                + ", summary: " + summary + ", extraMap: " + extraMap);

        //发送原生通知到RN
        sendToReactNative(new PushMessage()
                .setTitle(title)
                .setSummary(summary)
                .setExtra(extraMap)
                .setAlert(true));
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Pass-through messages are logged only and never reach React Native.
        Log.i("MPS:MessageReceiver",
                "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
                        + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraStr) {
        Log.i("MPS:MessageReceiver", "onNotificationOpened, title: "
                + title + ", summary: " + summary + ", extraStr:" + extraStr);
        // A blank extras string, or JSON that gives no map, means nothing is sent to React Native
        // at all, not even the title and summary.
        if(StringUtils.isNotBlank(extraStr)){
            Type type = new TypeToken<Map<String,String>>(){}.getType();
            final Map<String,String> arg = GsonUtils.parseJson(extraStr,type);
            if(arg != null){
                //延迟发送到RN,等待其加载完成
                Handler handler = new Handler(){
                    @Override
                    public void dispatchMessage(Message msg) {
                        sendToReactNative(new PushMessage()
                                .setTitle(title)
                                .setSummary(summary)
                                .setExtra(arg)
                                .setAlert(false));
                    }
                };
                // The no-argument Handler runs on the calling thread's Looper. Because
                // dispatchMessage is overridden, the message's what value is ignored, and this
                // single empty message sends once, 2000 ms later, with alert false.
                handler.sendEmptyMessageDelayed(0,2000);
            }
        }
    }
    /**
     * This and the two callbacks below only log; nothing reaches React Native from them.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                     String extraMap) {
        Log.i("MPS:MessageReceiver", "onNotificationClickedWithNoAction, title: " + title
                + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("MPS:MessageReceiver", "onNotificationReceivedInApp"
                + ", title: " + title + ", summary: " + summary  + ", extraMap:" + extraMap +
                ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i("MPS:MessageReceiver", "onNotificationRemoved");
    }
}
