/*
 * Checks the paging behavior of the list adapters on a RecyclerView inside a real activity under
 * Robolectric. Holder gives every row a plain TextView 50 pixels high, Adapter binds each string
 * as the row text, and Empty supplies the row shown when there is no data. The first test walks
 * RecyclerListViewAdapter from the empty row through page loads to the end-of-list row, recording
 * each page the load-more callback requests. The second test checks RecyclerViewAdapter's page
 * counting, where an empty page switches load-more off.
 */
package com.quanovex.devframework.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdaptersTest {

    static class Holder extends RecyclerViewHolder<String> {
        Holder(Context context) {
            super(context, new TextView(context));
        }

        @Override
        public void initView(View itemView) {
            // Rows are 50 tall in a list 120 tall, so only the first rows fit and the end row must
            // be scrolled into view.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        }
    }

    static class Adapter extends RecyclerListViewAdapter<String, Holder> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
            return new Holder(context);
        }

        @Override
        public void onBindItemView(Holder vh, String bean, int position) {
            ((TextView) vh.itemView).setText(bean);
        }
    }

    static class Empty extends RecyclerBaseViewAdapter.EmptyViewHolder<Holder> {
        @Override
        public Holder onCreateHolder(Context context, ViewGroup parent) {
            return new Holder(context);
        }

        @Override
        public void onBindView(Holder viewHolder) {
            ((TextView) viewHolder.itemView).setText("暂无数据");
        }
    }

    /**
     * Pages asked for by onLoadingMore, in order; a repeated request would show up here.
     */
    private final List<Integer> requestedPages = new ArrayList<>();

    @Test
    public void listAdapterShowsEmptyRowThenLoadMoreRowAndAsksForTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        activity.setContentView(root);

        Adapter adapter = new Adapter(activity);
        adapter.setEmptyViewHolder(new Empty());
        list.setAdapter(adapter);
        adapter.bindRecyclerViewLoadMore(list, new RecyclerBaseViewAdapter.LoadMoreHolder<Holder>() {
            @Override
            public Holder onCreateHolder(Context context, ViewGroup parent) {
                return new Holder(context);
            }

            @Override
            public void onBindView(Holder viewHolder, boolean isEnable) {
                ((TextView) viewHolder.itemView).setText(isEnable ? "加载更多" : "没有更多");
            }

            @Override
            public void onLoadingMore(RecyclerBaseViewAdapter adapter, int nextPage) {
                requestedPages.add(nextPage);
            }
        });
        // Runs queued layout on the main looper so the list has child views to read.
        idle();
        // With no data the adapter shows one item, the empty row, and the next page is 1.
        assertEquals(1, adapter.getItemCount());
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(1, adapter.getNextPage());

        adapter.setData(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        assertEquals(4, adapter.getItemCount());
        // A full page of five adds a trailing load-more row: four items count 4, five items count
        // 6, and position 5 is that row.
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")));
        assertEquals(6, adapter.getItemCount());
        assertEquals(-2, adapter.getItemViewType(5));

        // Bringing that row on screen asks for page 2 and marks the adapter as loading.
        list.scrollToPosition(5);
        idle();
        assertEquals(Arrays.asList(2), requestedPages);
        assertTrue(adapter.isLoadingMore());
        assertTrue(adapter.addPageList(Arrays.asList("f", "g", "h", "i", "j")));
        // After a second full page and loadMoreComplete, the next page is 3 and load-more stays
        // on.
        adapter.loadMoreComplete();
        assertEquals(3, adapter.getNextPage());
        assertTrue(adapter.getLoadMoreEnable());

        // A one-item page switches load-more off, so scrolling to the end row at 11 asks for
        // nothing more and the row shows the disabled text.
        assertTrue(adapter.addPageList(Arrays.asList("k")));
        assertFalse(adapter.getLoadMoreEnable());
        list.scrollToPosition(11);
        idle();
        assertEquals(Arrays.asList(2), requestedPages);
        assertEquals("没有更多", ((TextView) list.getLayoutManager().findViewByPosition(11)).getText().toString());
        // An empty page returns false; the next page ends at 4 after three non-empty pages.
        assertFalse(adapter.addPageList(new ArrayList<String>()));
        assertEquals(4, adapter.getNextPage());
        Adapter fresh = new Adapter(activity);
        // A fresh adapter given a full first page moves to page 2 without any scroll.
        assertTrue(fresh.addPageList(Arrays.asList("a", "b", "c", "d", "e")));
        assertEquals(2, fresh.getNextPage());
    }

    @Test
    public void plainAdapterCountsPagesAndSwitchesOffOnAnEmptyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerViewAdapter<String, Holder> adapter = new RecyclerViewAdapter<String, Holder>(activity) {
            @Override
            public Holder onCreateHolder(Context context, ViewGroup parent, int viewType) {
                return new Holder(context);
            }

            @Override
            public void onBindView(Holder vh, String data, int position) {
            }
        };
        list.setAdapter(adapter);
        adapter.bindRecyclerViewLoadMore(list, new RecyclerViewAdapter.LoadMoreHolder<Holder>() {
            @Override
            public Holder onCreateHolder(Context context, ViewGroup parent) {
                return new Holder(context);
            }

            @Override
            public void onBindView(Holder viewHolder, boolean isEnable) {
            }

            @Override
            public void onLoadingMore(RecyclerViewAdapter adapter, int nextPage) {
            }
        });
        // No empty row is set, so the count starts at zero; a first page of five adds the
        // load-more row for six.
        assertEquals(0, adapter.getItemCount());
        assertTrue(adapter.addPage(Arrays.asList("a", "b", "c", "d", "e")));
        assertEquals(6, adapter.getItemCount());
        assertEquals(2, adapter.getNextPage());
        // Unlike the list adapter, a one-item page keeps load-more on here; only the empty page
        // turns it off, and the next page ends at 3.
        assertTrue(adapter.addPage(Arrays.asList("f")));
        assertTrue(adapter.getLoadMoreEnable());
        assertFalse(adapter.addPage(new ArrayList<String>()));
        assertFalse(adapter.getLoadMoreEnable());
        assertEquals(3, adapter.getNextPage());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
