/*
 * Converts dp to pixels using display density, rounding to nearest; for example, 3dp at density
 * 1.5 gives 4.5 + 0.5 = 5.0, which truncates to 5.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;

/**
 * Description 单位转换工具类
 */
public class ConvertUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
