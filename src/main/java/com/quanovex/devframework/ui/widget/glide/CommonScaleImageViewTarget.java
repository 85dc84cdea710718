/*
 * Glide target that switches the ImageView to CENTER while a placeholder or error image is shown.
 * Once the image arrives, it restores the scale type the view had when this target was built.
 */
package com.quanovex.devframework.ui.widget.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Glide的ImageView目标：占位图和错误图居中显示，不被拉伸；
 * 图片加载完成后恢复ImageView原来的缩放方式。
 */
public class CommonScaleImageViewTarget extends GlideDrawableImageViewTarget {
    private final ImageView.ScaleType scaleType;

    public CommonScaleImageViewTarget(ImageView view) {
        super(view);
        scaleType = view.getScaleType();
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Set before super so the placeholder is drawn with CENTER.
        view.setScaleType(ImageView.ScaleType.CENTER);
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // If the view's scale type was changed after this target was constructed, that change is
        // not what gets restored here.
        view.setScaleType(scaleType);
        super.onResourceReady(resource, animation);
    }
}
