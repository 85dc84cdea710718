/*
 * Base RecyclerView adapter that places a subclass's items among two extra row kinds: one
 * placeholder row when there is no data, and a trailing load-more row once at least a page of
 * items is shown. Subclasses supply the item count, item data, holders and binding. The final
 * overrides map each position onto the subclass methods or onto the pluggable EmptyViewHolder and
 * LoadMoreHolder. Paging state is split between curPage and the bound scroll listener, which holds
 * the loading and enabled flags. bindRecyclerViewLoadMore must run before a load-more row is
 * bound, because binding reads the listener's enabled flag.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class RecyclerBaseViewAdapter<D, H extends RecyclerViewHolder> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Reserved view types for the placeholder and load-more rows. getRealItemViewType must return
     * other values, or onCreateViewHolder sends ordinary rows to the wrong holder factory.
     */
    protected final int VIEW_TYPE_EMPTY = -1;
    protected final int VIEW_TYPE_LOAD_MORE = -2;

    protected final Context context;
    protected D data;
    protected EmptyViewHolder emptyViewHolder;
    protected LoadMoreHolder loadMoreHolder;
    /**
     * Number of the last page loaded. setData resets it to 1, and subclass page-append methods
     * advance it.
     */
    protected int curPage;
    protected RecyclerViewOnScrollListener recyclerOnScrollListener;
    /**
     * When true, setData and the subclass append methods switch the listener's load-more flag on
     * or off based on the data they receive.
     */
    protected boolean autoSwitchLoadMoreEnable = true;

    /**
     * Minimum item count for a load-more row. With 5 and a LoadMoreHolder bound, 4 items give 4
     * rows and 5 items give 6 rows.
     */
    protected int pageSize = 5;

    /**
     * 获取ViewType
     *
     * @param position 该条目所处位置，计算后得到
     * @return viewType
     */
    public int getRealItemViewType(int position) {
        return 0;
    }

    public abstract H onCreateHolder(Context context, ViewGroup parent, int viewType);

    public abstract void onBindView(final H vh, final Object bean, int position);

    /**
     * 获取子条目有效个数
     *
     * @return 子条目个数
     */
    public abstract int getRealItemCount();

    /**
     * 通过位置获取子条目数据
     */
    public abstract Object getItemData(int itemPosition);

    public RecyclerBaseViewAdapter(Context context) {
        this.context = context;
        curPage = 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // With no data, every position reports the placeholder type. getItemCount only exposes
        // position 0 in that case, and only when an EmptyViewHolder is set.
        if (isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // 如果该列位于最后一个的话，就算是加载更多
        if (position == getRealItemCount()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getRealItemViewType(position);
    }

    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return emptyViewHolder.onCreateHolder(context, parent);
        }
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            return loadMoreHolder.onCreateHolder(context, parent);
        }
        return onCreateHolder(context, parent, viewType);
    }

    @Override
    public final int getItemCount() {
        int realItemCount = getRealItemCount();
        // 如果数据为空，一项
        if (realItemCount == 0 && emptyViewHolder != null) {
            return 1;
        }

        // 如果无数据，无加载更多
        if (realItemCount == 0) {
            return realItemCount;
        }

        // 如果小于页面大小，无加载更多，返回大小
        if (realItemCount < pageSize) {
            return realItemCount;
        }

        // 如果加载更多控件不为空，则按一项处理
        if (loadMoreHolder != null) {
            return realItemCount + 1;
        }

        return realItemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int itemPosition) {
        // An empty list binds only the placeholder; no item data is read.
        if (isEmpty()) {
            emptyViewHolder.onBindView(holder);
            return;
        }

        if (itemPosition == getRealItemCount()) {
            // Passes the listener's enabled flag so the row can show whether more data may come.
            // This needs both the holder and the listener set by bindRecyclerViewLoadMore.
            loadMoreHolder.onBindView(holder, recyclerOnScrollListener.getLoadMoreEnable());
            return;
        }

        Object itemData = getItemData(itemPosition);
        // Stores the item and its position on the holder so both can be read from the holder
        // later.
        holder.itemData = itemData;
        holder.itemPosition = itemPosition;
        // Unchecked cast. It holds because ordinary rows are created by the subclass's
        // onCreateHolder, which returns H.
        onBindView((H) holder, itemData, itemPosition);
    }

    /**
     * 为RecyclerView设置空视图
     */
    public final void setEmptyViewHolder(EmptyViewHolder emptyViewHolder) {
        this.emptyViewHolder = emptyViewHolder;
    }

    /**
     * 绑定RecyclerView加载更多
     */
    public final void bindRecyclerViewLoadMore(RecyclerView recyclerView, LoadMoreHolder loadMoreHolder, RecyclerViewOnScrollListener recyclerOnScrollListener) {
        this.loadMoreHolder = loadMoreHolder;

        // 当原本就已有一个滚动监听，先移除
        if (this.recyclerOnScrollListener != null) {
            recyclerView.removeOnScrollListener(this.recyclerOnScrollListener);
        }
        this.recyclerOnScrollListener = recyclerOnScrollListener;
        recyclerView.addOnScrollListener(this.recyclerOnScrollListener);
    }

    public final boolean isEmpty() {
        // This check drives the placeholder row, getNextPage, and the load-more toggling in
        // setData.
        return getRealItemCount() <= 0;
    }

    public final D getData() {
        return data;
    }

    public void setData(D data) {
        setData(data, true);
    }

    public void setData(D data, boolean needNotify) {
        this.data = data;
        // A new data set restarts paging, so getNextPage then returns 2 for non-empty data and 1
        // for empty data.
        curPage = 1;
        if (isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
            }
        } else {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(true);
            }
        }

        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 获取下一页
     */
    public final int getNextPage() {
        // With no data the first page is requested whatever curPage holds. Otherwise the next page
        // is curPage + 1, for example 3 gives 4.
        if (isEmpty()) {
            return 1;
        }
        return curPage + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete() {
        if (recyclerOnScrollListener != null) {
            // Clears the listener's loading flag so a later scroll may start another load.
            recyclerOnScrollListener.loadComplete();
        }
    }

    /**
     * 设置是否启用加载更多
     */
    public void setLoadMoreEnable(boolean enable) {
        if (recyclerOnScrollListener != null) {
            recyclerOnScrollListener.setLoadMoreEnable(enable);
        }
    }

    /**
     * 设置自动开启或暂停加载更多
     */
    public void setAutoSwitchLoadMoreEnable(boolean autoSwitchLoadMoreEnable) {
        this.autoSwitchLoadMoreEnable = autoSwitchLoadMoreEnable;
    }

    public boolean isLoadingMore() {
        if (recyclerOnScrollListener != null) {
            return recyclerOnScrollListener.isLoadingMore();
        }
        return false;
    }

    public boolean getLoadMoreEnable() {
        if (recyclerOnScrollListener != null) {
            return recyclerOnScrollListener.getLoadMoreEnable();
        }
        return false;
    }

    public static abstract class EmptyViewHolder<EVH extends RecyclerViewHolder> {
        public abstract EVH onCreateHolder(Context context, ViewGroup parent);

        public abstract void onBindView(EVH viewHolder);
    }

    public static abstract class LoadMoreHolder<MVH extends RecyclerViewHolder> {
        public abstract MVH onCreateHolder(Context context, ViewGroup parent);

        public abstract void onBindView(MVH viewHolder, boolean isEnable);

        public abstract void onLoadingMore(RecyclerBaseViewAdapter adapter, int nextPage);
    }

    /**
     * Non-static, so each listener belongs to an adapter instance. Subclasses decide when to set
     * loading and when to call onLoadMore.
     */
    public abstract class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set while a page request is outstanding; only loadComplete clears it.
         */
        protected boolean loading = false;
        /**
         * Gates new loads and is also passed to LoadMoreHolder.onBindView when the load-more row
         * is bound.
         */
        protected boolean loadMoreEnable = true;

        public void loadComplete() {
            loading = false;
        }

        public synchronized boolean isLoadingMore() {
            return loading;
        }

        /**
         * 设置是否开启加载更多
         */
        public void setLoadMoreEnable(boolean enable) {
            loadMoreEnable = enable;
        }

        public boolean getLoadMoreEnable() {
            return loadMoreEnable;
        }

        public abstract void onLoadMore(RecyclerBaseViewAdapter adapter);
    }
}
