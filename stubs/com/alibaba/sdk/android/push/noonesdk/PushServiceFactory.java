package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. Registration gives the device an id; a blank account cannot be bound, others are bound
 * locally.
 */
public class PushServiceFactory {
    private static final PushService service = new PushService();

    public static void init(Context context) {
        service.context = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    static class PushService implements CloudPushService {
        Context context;
        String deviceId;
        String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (this.context == null) {
                callback.onFailed("INIT_REQUIRED", "PushServiceFactory.init() has not been called");
                return;
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            callback.onSuccess(deviceId);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
                callback.onFailed("ACCOUNT_EMPTY", "account is blank");
                return;
            }
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String unbound = account;
            account = null;
            callback.onSuccess(unbound);
        }
    }
}
