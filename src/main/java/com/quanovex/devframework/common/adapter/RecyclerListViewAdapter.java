/*
 * List-backed version of the base adapter that keeps items in a List and adds page-by-page
 * appending. A page append first reads getNextPage, then appends through private helpers, then
 * advances curPage. The helpers switch load-more off when a page arrives null, empty or shorter
 * than pageSize. The nested linear listener watches scrolling; near the end of the list it marks a
 * load as in progress and asks the bound LoadMoreHolder for the next page. The caller then appends
 * results with addPageList and ends the load with loadMoreComplete.
 */
package com.quanovex.devframework.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListViewAdapter<D, H extends RecyclerViewHolder<D>> extends RecyclerBaseViewAdapter<List<D>, RecyclerViewHolder<D>> {
    public RecyclerListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getRealItemCount() {
        // A null list counts as zero items, so an unset adapter shows the placeholder row.
        return data == null ? 0 : data.size();
    }

    @Override
    public D getItemData(int itemPosition) {
        // Returns null when there is no data. Otherwise the position must lie in 0..size-1, or
        // List.get throws.
        if (isEmpty()) {
            return null;
        }
        return data.get(itemPosition);
    }

    @Override
    public void onBindView(RecyclerViewHolder<D> vh, Object bean, int position) {
        onBindItemView((H) vh, (D) bean, position);
    }

    public abstract void onBindItemView(final H vh, final D bean, int position);


    public final void bindRecyclerViewLoadMore(RecyclerView recyclerView, LoadMoreHolder loadMoreHolder) {
        // Installs the linear listener, so the RecyclerView must use a LinearLayoutManager or the
        // cast in onScrolled fails.
        bindRecyclerViewLoadMore(recyclerView, loadMoreHolder, new LinearLayoutManagerOnScrollListener());
    }

    private List<D> getDataList() {
        if (data == null) {
            // Creates the list lazily so appends work before any setData call.
            data = new ArrayList<>();
        }
        return data;
    }

    private boolean addData(D item) {
        return addData(item, true);
    }

    private boolean addData(D item, boolean needNotify) {
        if (item == null) {
            // A null item is treated as the end of the data: load-more is turned off. A refresh
            // happens only when auto switching is on and a listener exists.
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
                if (needNotify) {
                    notifyDataSetChanged();
                }
            }
            return false;
        }
        getDataList().add(item);

        if (needNotify) {
            notifyDataSetChanged();
        }

        return true;
    }

    private boolean addDataList(List<D> items) {
        return addDataList(items, true);
    }

    private boolean addDataList(List<D> items, boolean needNotify) {
        if (items == null || items.isEmpty()) {
            if (autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
                recyclerOnScrollListener.setLoadMoreEnable(false);
                if (needNotify) {
                    notifyDataSetChanged();
                }
            }
            return false;
        }

        getDataList().addAll(items);

        // A short page is taken as the last one. With pageSize 5, appending 3 items keeps them but
        // turns load-more off.
        if (items.size() < pageSize && autoSwitchLoadMoreEnable && recyclerOnScrollListener != null) {
            recyclerOnScrollListener.setLoadMoreEnable(false);
        }

        if (needNotify) {
            notifyDataSetChanged();
        }

        return true;
    }

    public boolean addPageData(D item) {
        return addPageData(item, true);
    }

    public boolean addPageData(D item, boolean needNotify) {
        int page = getNextPage();
        if (addData(item, needNotify)) {
            // curPage becomes the page just added, the one getNextPage asked for, and only when
            // it was added, so after a failed page getNextPage keeps returning the same number.
            curPage = page;
            return true;
        }
        return false;
    }

    public boolean addPageList(List<D> items) {
        return addPageList(items, true);
    }

    public boolean addPageList(List<D> items, boolean needNotify) {
        int page = getNextPage();
        if (addDataList(items, needNotify)) {
            curPage = page;
            return true;
        }
        return false;
    }

    public class LinearLayoutManagerOnScrollListener extends RecyclerViewOnScrollListener {
        private RecyclerView.LayoutManager layoutManager;
        private int visibleThreshold = 1;
        int firstVisibleItem, visibleItemCount, totalItemCount;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Ignores scrolls while a load is outstanding, so only one page request runs at a
            // time.
            if (isLoadingMore()) {
                return;
            }

            RecyclerBaseViewAdapter adapter = (RecyclerBaseViewAdapter) recyclerView.getAdapter();

            // No paging while there are fewer items than a page, matching getItemCount, which adds
            // no load-more row then. The zero check below is only reached when pageSize is 0 or
            // less.
            if (adapter.getPageSize() > adapter.getRealItemCount()) {
                return;
            }

            if (adapter.getRealItemCount() == 0) {
                return;
            }

            layoutManager = recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Counts only attached child views. totalItemCount includes the load-more row.
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // Fires when the last visible row is within the threshold of the end. For example,
            // total 11, visible 4, first visible 6: 11 - 4 = 7 <= 6 + 1, so a load starts.
            if (loadMoreEnable && !loading && totalItemCount > visibleItemCount
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Set before the callback so scrolls during the request do not ask for the same
                // page again.
                loading = true;
                onLoadMore(adapter);
            }
        }

        @Override
        public void onLoadMore(RecyclerBaseViewAdapter adapter) {
            // Relies on loadMoreHolder being set, which bindRecyclerViewLoadMore does before this
            // listener is added.
            adapter.loadMoreHolder.onLoadingMore(adapter, adapter.getNextPage());
        }
    }
}
