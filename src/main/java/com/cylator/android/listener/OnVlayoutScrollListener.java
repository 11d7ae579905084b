/*
 * Calls onLastItemVisible when scrolling settles with the last item fully visible and the latest
 * scroll moved toward the end, meaning dy was positive. onScrolled records the direction,
 * onScrollStateChanged checks the position, and subclasses override the empty hook.
 */
package com.cylator.android.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OnVlayoutScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Reflects only the latest onScrolled call; a dy of zero counts as not moving toward the end.
     */
    private boolean isSlidingToLast = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPosition = 0;
        // A non-linear manager throws on every state change, not only at the bottom.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }


        // 判断是否滚动到底部，并且是向下滚动
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == layoutManager.getItemCount() - 1 && isSlidingToLast ) {
            onLastItemVisible();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            isSlidingToLast = true;
        } else {
            isSlidingToLast = false;
        }
    }

    public void onLastItemVisible() {

    }
}
