/*
 * Watches a RecyclerView that uses a LinearLayoutManager and calls OnBottomListener.onBottom when
 * scrolling stops at the last item after enough scroll events at the end of the list.
 * handleScrolled stores the last visible position and calls the edge and direction hooks, and
 * onScrolledToBottom counts end hits in lastPostSelect. handleScrollStateChanged then reads that
 * count and the stored position each time the scroll state changes.
 */
package com.cylator.android.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    private int[] lastPositions;
    private int lastVisibleItemPosition;
    private int currentScrollState = 0;
    /**
     * End-hit counter: set to -1 after stopping far from the bottom and to 0 after onBottom fires.
     * onBottom needs it at 1 or more, so it takes two end hits from -1 but only one from 0.
     */
    private int lastPostSelect = -1;

    private RecyclerView mRecyclerView;
    OnBottomListener onBottomListener ;

    public OnRcvScrollListener(RecyclerView mRecyclerView, OnBottomListener onBottomListener) {
        this.mRecyclerView = mRecyclerView;
        this.onBottomListener = onBottomListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Works on the RecyclerView given to the constructor, not on the argument passed in.
        handleScrollStateChanged(mRecyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        handleScrolled(mRecyclerView,dx,dy);
    }

    public void handleScrolled(RecyclerView mRecyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        // Chosen once, on the first scroll. Any non-linear manager throws, so GRID and
        // STAGGERED_GRID are never assigned here.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                break;
            case STAGGERED_GRID:
                break;
        }


        // The edge checks use horizontal scrollability. No room toward the start takes priority
        // over the end check, and only after both does the sign of dx pick the direction hook.
        if (!mRecyclerView.canScrollHorizontally(-1)) {
            onScrolledToTop();
        } else if (!mRecyclerView.canScrollHorizontally(1)) {
            onScrolledToBottom();
        } else if (dx < 0) {
            onScrolledUp();
        } else if (dx > 0) {
            onScrolledDown();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {
    }

    /**
     * The only place the counter grows; an override that skips super keeps onBottom from ever
     * firing.
     */
    public void onScrolledToBottom() {
        lastPostSelect++;

    }

    public void handleScrollStateChanged(RecyclerView mRecyclerView, int newState) {
        currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int allItemCount = layoutManager.getItemCount();
        int visibleItemCount = layoutManager.getChildCount();
        // Example with 20 items: when idle with last visible 19, which is at least 19, the bottom
        // branch runs. Last visible 16, below 17, resets the counter, and 17 or 18 leaves it
        // unchanged.
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= allItemCount - 1) {
            if (lastPostSelect >= 1) {
                lastPostSelect = 0;
                onBottomListener.onBottom();
            }
        } else if(currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition < allItemCount -3){
            //停止滚动且离底部较远时，对记数初始化
                lastPostSelect = -1;
        }
    }

    //找到数组中的最大值
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 列表类型枚举类
     */
    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }
    public interface OnBottomListener{
        void onBottom();
    }

}
