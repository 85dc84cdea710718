/*
 * A plain SurfaceView used as the drawing surface for video; only the XML-inflation constructor is
 * provided.
 */
package com.hikvision.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放视频的画面
 */
public class CustomSurfaceView extends SurfaceView {
	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
