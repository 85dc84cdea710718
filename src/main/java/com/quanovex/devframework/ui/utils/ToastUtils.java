/*
 * Shows a message as a short-duration Android toast on the given context.
 */
package com.quanovex.devframework.ui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description 提示工具类
 */
public class ToastUtils {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
