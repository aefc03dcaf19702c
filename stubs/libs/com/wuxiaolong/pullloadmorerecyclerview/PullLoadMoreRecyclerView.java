/*
 * Stand-in for the PullLoadMoreRecyclerView library: a support SwipeRefreshLayout around a
 * RecyclerView, built in code. Pulling down calls PullLoadMoreListener.onRefresh; scrolling down
 * until the last item shows, or dragging up on a list that can't scroll further down (a short one
 * too), calls onLoadMore. Neither starts while one is running;
 * setPullLoadMoreCompleted ends both.
 */
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullLoadMoreRecyclerView extends FrameLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean refreshing, loadingMore;
    private boolean pushRefreshEnable = true;
    private final int touchSlop;
    private float downY;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener == null || loadingMore) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                refreshing = true;
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy <= 0) return;
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                boolean atEnd = lm instanceof LinearLayoutManager
                        ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1
                        : !rv.canScrollVertically(1);
                if (atEnd) loadMore();
            }
        });
    }

    /** A finger moving up by more than the touch slop where the list can't scroll down any more. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downY - e.getY() > touchSlop
                && !recyclerView.canScrollVertically(1)) {
            loadMore();
        }
        return super.dispatchTouchEvent(e);
    }

    private void loadMore() {
        if (!pushRefreshEnable || listener == null || refreshing || loadingMore) return;
        loadingMore = true;
        listener.onLoadMore();
    }

    /** A vertical list. */
    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Pull-to-refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /** Load-more on scrolling to the end on or off. */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setPullLoadMoreCompleted() {
        refreshing = false;
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }
}
