/*
 * Reads and writes string and long values in one private SharedPreferences file named
 * devframework, looked up again on each call.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description SharedPreferences 工具类，所有值存于同一个文件
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "devframework";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为 null
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static boolean setString(Context context, String key, String value) {
        // commit writes synchronously and returns whether it succeeded, blocking the caller; a
        // null value removes the key.
        return preferences(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static boolean setLong(Context context, String key, long value) {
        return preferences(context).edit().putLong(key, value).commit();
    }
}
