/*
 * Stacks a pull-to-refresh RecyclerView above a footer text row and turns two gestures into
 * listener calls: pulling down calls onRefresh, and reaching the end of a non-empty list calls
 * onLoadMore. The flags loadingMore and noMore stop repeated load-more requests. The caller must
 * end each load-more with stopLoadingMore or onNoMore. A refresh, from the gesture or from
 * setRefreshing(true), clears both flags, and complete hides the spinner afterwards.
 */
package com.teldanix.livestockmall2b.business.widget.swiperecycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表：SwipeRefreshLayout 包着 RecyclerView，底部一行提示加载状态
 */
public class SwipeRecyclerView extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footer;
    private OnLoadListener listener;
    private boolean loadMoreEnable = true;
    /**
     * True from the onLoadMore call until stopLoadingMore, onNoMore or a refresh; while it is set,
     * no further onLoadMore is sent.
     */
    private boolean loadingMore;
    /**
     * Set by onNoMore; it blocks load-more until startRefresh or complete clears it.
     */
    private boolean noMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list all the space the footer leaves, so the footer
        // stays visible under it.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Load-more fires only when the list cannot scroll further down and nothing else
                // is loading or refreshing. RecyclerView also calls onScrolled after a layout that
                // changes the visible range, so a first page shorter than the view can trigger
                // this without any scroll.
                if (listener == null || !loadMoreEnable || loadingMore || noMore || swipeRefreshLayout.isRefreshing()
                        || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0 || rv.canScrollVertically(1)) {
                    return;
                }
                // Set before the listener runs, so another scroll event during its work cannot ask
                // for the same page twice.
                loadingMore = true;
                footer.setText("加载中...");
                footer.setVisibility(VISIBLE);
                listener.onLoadMore();
            }
        });
    }

    /**
     * Resets paging for a fresh first page. Clearing loadingMore means an unfinished load-more no
     * longer blocks later ones.
     */
    private void startRefresh() {
        noMore = false;
        loadingMore = false;
        footer.setVisibility(GONE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /**
     * 显示刷新状态；为 true 时同时开始刷新（回调 onRefresh）
     */
    public void setRefreshing(boolean refreshing) {
        // SwipeRefreshLayout.setRefreshing only shows the spinner and does not fire its own
        // listener, hence the explicit startRefresh.
        swipeRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            startRefresh();
        }
    }

    /** 刷新结束：列表从第一页重新开始，可以再次加载更多 */
    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        noMore = false;
    }

    /** 加载更多结束 */
    public void stopLoadingMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    /** 没有更多数据：不再加载更多，直到下次刷新；text 非空白时显示在底部 */
    public void onNoMore(CharSequence text) {
        loadingMore = false;
        noMore = true;
        footer.setText(text);
        // Null or whitespace-only text hides the footer, for example "  " gives GONE, while noMore
        // still stops further loads.
        footer.setVisibility(text == null || text.toString().trim().length() == 0 ? GONE : VISIBLE);
    }
}
