/*
 * Base ViewHolder that stores item data and position for subclasses to read, and calls initView
 * from its constructor. Because of that call, initView runs before any subclass field initializers
 * or constructor bodies. An item click listener is attached to the whole item view and reports
 * back this holder.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表条目的ViewHolder，保存条目的数据和位置，初始化时调用initView。
 * 设置了条目点击监听后，点击条目视图时回调。
 */
public abstract class RecyclerViewHolder<D> extends RecyclerView.ViewHolder {
    protected final Context context;
    /**
     * Package-private with no setter here, so itemData and itemPosition are assigned from
     * elsewhere in this package.
     */
    D itemData;
    int itemPosition;
    private OnItemClickListener<D> onItemClickListener;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        initView(itemView);
    }

    public RecyclerViewHolder(Context context, ViewGroup parent, int layoutResId) {
        this(context, LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    public abstract void initView(View itemView);

    public D getItemData() {
        return itemData;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setOnItemClickListener(OnItemClickListener<D> listener) {
        onItemClickListener = listener;
        // Passing null also clears the view's click listener, so the item stops handling clicks.
        itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a later setOnItemClickListener call changes
                // the target without rebinding.
                onItemClickListener.onItemClick(RecyclerViewHolder.this);
            }
        });
    }

    public interface OnItemClickListener<D> {
        void onItemClick(RecyclerViewHolder<D> holder);
    }
}
