/*
 * Encodes a bitmap as PNG bytes for sharing; PNG is lossless, so the encoder ignores the quality
 * value 100.
 */
package com.alrovio.ykr.firecontrol;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

    /**
     * 图片转为PNG数据
     *
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has read the pixels.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
