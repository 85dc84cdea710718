/*
 * Inflates the title bar layout into this RelativeLayout and caches the left area, right area and
 * title view once in the constructor. The setters then change the title text and size, the right
 * area's icon and visibility, and the click listeners of the left and right areas. The right image
 * view is looked up again on each icon change rather than cached.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * 标题栏：左侧返回，中间标题，右侧可放按钮
 */
public class EaseTitleBar extends RelativeLayout {
    private final RelativeLayout leftLayout;
    private final RelativeLayout rightLayout;
    private final TextView titleView;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * 右侧显示该图标
     */
    public void setRightImageResource(int resId) {
        ((ImageView) findViewById(R.id.right_image)).setImageResource(resId);
        // Setting an icon also shows the right area, so an area hidden by the layout or by
        // setRightLayoutVisibility appears once it has an image.
        rightLayout.setVisibility(VISIBLE);
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
