package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. The view the player draws its windows in.
 */
public class PlayWindow extends FrameLayout {
    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void forceLayout(int width, int height) {
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        requestLayout();
    }
}
