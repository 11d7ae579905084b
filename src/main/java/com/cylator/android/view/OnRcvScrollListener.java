/*
 * Watches a RecyclerView and calls OnBottomListener.onBottom when the list comes to rest at its
 * last item after reaching the end. Each onScrolled records the last visible position and, through
 * onScrolledToBottom, counts end-reached events in lastPostSelect. onScrollStateChanged checks
 * that count when scrolling goes idle. The constructor stores the RecyclerView because these
 * callbacks receive none.
 */
package com.cylator.android.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OnRcvScrollListener implements RecyclerView.OnScrollListener {
    private RecyclerView mRecyclerView;
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    private int currentScrollState = 0;
    /**
     * 滑到底部的计数，-1表示离底部较远，达到1时在停止滚动后触发onBottom
     */
    private int lastPostSelect = -1;
    private int lastVisibleItemPosition;
    private int[] lastPositions;

    public OnRcvScrollListener(RecyclerView recyclerView,OnBottomListener bottomListener) {
        this.mRecyclerView = recyclerView;
        this.onBottomListener = bottomListener;
    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    @Override
    public void onScrollStateChanged(int newState) {
        handleScrollStateChanged(mRecyclerView, newState);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        handleScrolled(mRecyclerView, dx, dy);
    }


    public void handleScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The manager type is resolved on the first scroll and then cached. Anything that is not a
        // LinearLayoutManager throws; GridLayoutManager passes because it is a subclass.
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
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            default:
                break;
        }
        // The checks run in this order, so reaching an edge wins over the scroll direction, and
        // only the end-reached case feeds the bottom counter.
        if (!recyclerView.canScrollHorizontally(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollHorizontally(1)) {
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
     * Subclasses that override this must call super, otherwise the counter never rises and
     * onBottom never fires.
     */
    public void onScrolledToBottom() {
        lastPostSelect++;
    }

    public void handleScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
        currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView
                .getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        // Example with 20 items: from -1, two end-reached scroll callbacks raise the counter to 1,
        // and the next idle state at position 19 resets it to 0 and calls onBottom. From 0, one
        // more end-reached callback is enough. Going idle with the last visible position below 17
        // sets it back to -1, while at 17 or 18 the count is kept.
        if (layoutManager.getChildCount() > 0
                && currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - 1) {
            if(lastPostSelect > 0){
                lastPostSelect = 0;
                // The listener must be non-null, since it is called without a check.
                onBottomListener.onBottom();
            }
        }else if(currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition < totalItemCount - 3){
            lastPostSelect = -1;
        }
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    OnBottomListener onBottomListener;

    public interface OnBottomListener {
        void onBottom();
    }
}
