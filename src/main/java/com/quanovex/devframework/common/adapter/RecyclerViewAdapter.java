/*
 * Deprecated list adapter that holds item storage, an optional placeholder row, a trailing
 * load-more row and page tracking in a single class. RecyclerView calls go through final overrides
 * that map positions to the placeholder, the load-more row, or a list item bound by the subclass.
 * Callers fill the list with setData, addData or addPage; addPage records the page number only
 * when something was appended. The nested linear listener watches scrolling and asks the
 * LoadMoreHolder for the next page. It then waits until loadMoreComplete clears its loading flag
 * before it can trigger again.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class RecyclerViewAdapter<D, H extends RecyclerViewHolder<D>> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Reserved view types; getViewType must return other values or those rows are created by the
     * wrong factory.
     */
    private final int VIEW_TYPE_EMPTY = -1;
    private final int VIEW_TYPE_LOAD_MORE = -2;

    protected final Context context;
    /**
     * Package-private and null until setData or the first append creates it.
     */
    List<D> dataList;
    private EmptyViewHolder emptyViewHolder;
    private LoadMoreHolder loadMoreHolder;
    /**
     * Number of the last page appended; setData resets it to 1.
     */
    int curPage;
    /**
     * The single active listener; bindRecyclerViewLoadMore replaces it.
     */
    private RecyclerViewAdapter<D, H>.RecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * When true, setData and addData(List) switch the listener's load-more flag from the data they
     * receive.
     */
    private boolean autoSwitchLoadMoreEnable = true;

    public int getViewType(int position) {
        return 0;
    }

    public abstract H onCreateHolder(Context context, ViewGroup parent, int viewType);

    public abstract void onBindView(H vh, D data, int position);

    /**
     * 一页展示个数（该处默认为5，当实际item小于此个数，就默认不加载更多
     */
    private int pageSize = 5;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
        curPage = 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // With no data every position reports the placeholder type; getItemCount exposes one row
        // only when an EmptyViewHolder is set.
        if (isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // 如果该列位于最后一个的话，就算是加载更多
        if (position == getRealItemCount()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getViewType(position);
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
            // Fewer items than a page never get a load-more row. With pageSize 5, 3 items give 3
            // rows.
            return realItemCount;
        }

        // 如果加载更多控件不为空，则按一项处理
        if (loadMoreHolder != null) {
            // A full page or more plus a bound LoadMoreHolder gives one extra row. For example, 10
            // items give 11 rows, and position 10 is the load-more row.
            return realItemCount + 1;
        }

        return realItemCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int itemPosition) {
        if (isEmpty()) {
            emptyViewHolder.onBindView(holder);
            return;
        }

        if (itemPosition == getRealItemCount()) {
            // Needs the listener created by bindRecyclerViewLoadMore, because its enabled flag
            // decides how the row is drawn.
            loadMoreHolder.onBindView(holder, recyclerOnScrollListener.getLoadMoreEnable());
            return;
        }

        D itemData = getItemData(itemPosition);
        // Stores the item and position on the holder so both can be read from the holder later.
        holder.itemData = itemData;
        holder.itemPosition = itemPosition;
        onBindView((H) holder, itemData, itemPosition);
    }

    public final boolean isEmpty() {
        return getRealItemCount() <= 0;
    }

    public final int getRealItemCount() {
        // A null list counts as zero, which makes isEmpty true and brings up the placeholder row.
        return dataList == null ? 0 : dataList.size();
    }

    private List<D> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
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
    public final void bindRecyclerViewLoadMore(RecyclerView recyclerView, LoadMoreHolder loadMoreHolder) {
        this.loadMoreHolder = loadMoreHolder;

        // 当原本就已有一个滚动监听，先移除
        if (recyclerOnScrollListener != null) {
            // Detaching the old listener keeps a single listener triggering loads for this
            // adapter.
            recyclerView.removeOnScrollListener(recyclerOnScrollListener);
        }
        // Always installs the linear listener, so the RecyclerView needs a LinearLayoutManager for
        // onScrolled's cast to succeed.
        recyclerOnScrollListener = new LinearLayoutManagerOnScrollListener();
        recyclerView.addOnScrollListener(recyclerOnScrollListener);
    }

    protected final D getItemData(int itemPosition) {
        // Returns null when there is no data; otherwise the position must be in range or List.get
        // throws.
        if (isEmpty()) {
            return null;
        }
        return dataList.get(itemPosition);
    }

    public final List<D> getData() {
        // Never returns null: a missing list is created, stored, and returned.
        return getDataList();
    }

    public final void setData(List<D> dataList) {
        setData(dataList, true);
    }

    public final void setData(List<D> dataList, boolean needNotify) {
        // Keeps the caller's list object itself, so later appends through this adapter also change
        // that list.
        this.dataList = dataList;
        curPage = 1;
        // Load-more follows the new data: off for a null or empty list, on otherwise, but only
        // with auto switching on and a listener bound.
        if (dataList == null || dataList.isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
            }
        } else {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(true);
            }
        }
        willNotify(needNotify);
    }

    public final boolean addData(D item) {
        return addData(item, true);
    }

    public final boolean addData(D item, boolean needNotify) {
        // A null item is rejected without touching the load-more flag or refreshing the view.
        if (item == null) {
            return false;
        }
        getDataList().add(item);
        willNotify(needNotify);
        return true;
    }

    public final boolean addData(List<D> items) {
        return addData(items, true);
    }

    public final boolean addData(List<D> items, boolean needNotify) {
        // An empty page disables load-more but issues no notify here.
        if (items == null || items.isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
            }
            return false;
        }
        // No short-page check here, so load-more stays enabled after a partial page until an empty
        // page arrives or it is turned off.
        getDataList().addAll(items);
        willNotify(needNotify);
        return true;
    }

    public final boolean addPage(D item) {
        return addPage(item, true);
    }

    public final boolean addPage(D item, boolean needNotify) {
        // curPage becomes the page just added, the one getNextPage asked for, and only when
        // something was actually added.
        int page = getNextPage();
        if (addData(item, needNotify)) {
            curPage = page;
            return true;
        }
        return false;
    }

    public final boolean addPage(List<D> items) {
        return addPage(items, true);
    }

    public final boolean addPage(List<D> items, boolean needNotify) {
        // Reads the page before appending, since appending makes the list non-empty and would
        // change getNextPage's answer.
        int page = getNextPage();
        if (addData(items, needNotify)) {
            curPage = page;
            return true;
        }
        return false;
    }

    /**
     * 获取下一页
     */
    public final int getNextPage() {
        // No data means the first page is requested again; otherwise curPage + 1, for example 2
        // gives 3.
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

    private void willNotify(boolean needNotify) {
        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete() {
        if (recyclerOnScrollListener != null) {
            // Clears the loading flag so the next qualifying scroll may start another load.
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

        public abstract void onLoadingMore(RecyclerViewAdapter adapter, int nextPage);
    }

    public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set by the listener when it starts a load and cleared only by loadComplete.
         */
        protected boolean loading = false;
        /**
         * Gates new loads and tells LoadMoreHolder.onBindView whether more data can come.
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

        public abstract void onLoadMore(RecyclerViewAdapter adapter);
    }

    public class LinearLayoutManagerOnScrollListener extends RecyclerOnScrollListener {
        private RecyclerView.LayoutManager layoutManager;
        private int visibleThreshold = 1;
        int firstVisibleItem, visibleItemCount, totalItemCount;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skips scroll events while a request is outstanding.
            if (isLoadingMore()) {
                return;
            }

            RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();

            // No paging below a full page of items, matching getItemCount. The zero check below
            // only matters when pageSize is 0 or less.
            if (adapter.getPageSize() > adapter.getRealItemCount()) {
                return;
            }

            if (adapter.getRealItemCount() == 0) {
                return;
            }

            layoutManager = recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // Loads when the end is within the threshold. For example, total 11, children 4, first
            // visible 6 gives 7 <= 7, so a load starts; with first visible 5 it does not.
            if (loadMoreEnable && !loading && totalItemCount > visibleItemCount
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Set before the callback so further scrolls during the request do not request the
                // same page twice.
                loading = true;
                onLoadMore(adapter);
            }
        }

        @Override
        public void onLoadMore(RecyclerViewAdapter adapter) {
            // Needs loadMoreHolder set, which bindRecyclerViewLoadMore guarantees before adding
            // this listener.
            adapter.loadMoreHolder.onLoadingMore(adapter, adapter.getNextPage());
        }
    }
}
