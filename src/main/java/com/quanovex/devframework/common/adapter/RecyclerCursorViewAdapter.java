package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Adapter over a Cursor. Each row is bound with the cursor moved to that row; the cursor stays
 * owned by whoever supplied it.
 */
public abstract class RecyclerCursorViewAdapter<H extends RecyclerViewHolder<Cursor>> extends RecyclerBaseViewAdapter<Cursor, RecyclerViewHolder<Cursor>> {
    public RecyclerCursorViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        return data == null || data.isClosed() ? 0 : data.getCount();
    }

    @Override
    public Cursor getItemData(int itemPosition) {
        if (isEmpty() || !data.moveToPosition(itemPosition)) {
            return null;
        }
        return data;
    }

    @Override
    public void onBindView(RecyclerViewHolder<Cursor> vh, Object bean, int position) {
        onBindItemView((H) vh, (Cursor) bean, position);
    }

    public abstract void onBindItemView(final H vh, final Cursor data, int position);
}
