package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. Turns the push service's broadcasts into callbacks. Every action carries the extras
 * {@link #EXTRA_TITLE} and {@link #EXTRA_SUMMARY}; notifications carry their extras as JSON text
 * in {@link #EXTRA_EXTRA_MAP}.
 * <ul>
 * <li>{@link #ACTION_NOTIFICATION}: onNotification, or onNotificationReceivedInApp when
 * {@link #EXTRA_OPEN_TYPE} is given (with {@link #EXTRA_OPEN_ACTIVITY}, {@link #EXTRA_OPEN_URL});</li>
 * <li>{@link #ACTION_MESSAGE}: onMessage, with {@link #EXTRA_MESSAGE_ID} and the title and summary
 * as content;</li>
 * <li>{@link #ACTION_NOTIFICATION_OPENED}: onNotificationOpened, or
 * onNotificationClickedWithNoAction when {@link #EXTRA_NO_ACTION} is true;</li>
 * <li>{@link #ACTION_NOTIFICATION_REMOVED}: onNotificationRemoved, with {@link #EXTRA_MESSAGE_ID}.</li>
 * </ul>
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";
    public static final String EXTRA_NO_ACTION = "noAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extras = intent.getStringExtra(EXTRA_EXTRA_MAP);
        String action = intent.getAction();
        if (ACTION_NOTIFICATION.equals(action)) {
            Map<String, String> extraMap = new Gson().fromJson(extras, new TypeToken<Map<String, String>>() {
            }.getType());
            if (intent.hasExtra(EXTRA_OPEN_TYPE)) {
                onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
            } else {
                onNotification(context, title, summary, extraMap);
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title, summary));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NO_ACTION, false)) {
                onNotificationClickedWithNoAction(context, title, summary, extras);
            } else {
                onNotificationOpened(context, title, summary, extras);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                        int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
