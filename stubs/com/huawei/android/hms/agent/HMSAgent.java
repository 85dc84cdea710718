package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

/**
 * Huawei HMS stand-in (Huawei's push service cannot be had here): a plain replacement with only
 * what the app calls. Connecting succeeds once initialised; asking for the push token has it delivered to the
 * app's PushReceiver as HMS does.
 */
public class HMSAgent {
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INIT = -1000;

    private static Context context;
    private static String token;

    public static boolean init(Application application) {
        context = application;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(context == null ? ERROR_NOT_INIT : SUCCESS);
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            if (context == null) {
                handler.onResult(ERROR_NOT_INIT);
                return;
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            context.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            handler.onResult(SUCCESS);
        }

        public interface GetTokenHandler {
            void onResult(int rst);
        }
    }
}
