/*
 * ImageView for browsing photos that, when built from code, shows the whole image scaled to fit
 * and centred.
 */
package com.quanovex.devframework.ui.widget.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片浏览使用的ImageView，图片按比例完整显示。
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
