/*
 * Lays out menu items added at run time in a horizontal row. Each item is a text view with its
 * icon above the label, and a click reports the item's registered id to the listener given for it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扩展菜单：按注册顺序排列的图标和名称
 */
public class EaseChatExtendMenu extends LinearLayout {

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void registerMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        // Sets only a top drawable, so the icon sits above the text.
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the item inert.
                if (listener != null) {
                    listener.onClick(itemId, v);
                }
            }
        });
        // Width 0 with weight 1 gives each item an equal share of the row, so two items get half
        // each.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}
