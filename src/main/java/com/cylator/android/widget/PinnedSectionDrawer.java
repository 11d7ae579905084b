/*
 * The owning list calls draw; it unwraps the adapter, and pinning happens only when the inner
 * adapter implements Adapter. update finds the nearest pinned row at or above the first visible
 * position, builds a detached view for it and caches it. It also works out how far the next pinned
 * row on screen pushes that view up. draw then paints the view, and an optional shadow strip under
 * it, on top of the list, offset by the list's padding and that push.
 */
package com.cylator.android.widget;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Draws a copy of the section row (a row whose view type the adapter pins) above which the list is
 * scrolled at the top of the list, pushed up by the next section row as it arrives.
 */
class PinnedSectionDrawer {

    interface Adapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final AbsListView mList;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int mShadowHeight;
    private boolean mShadowVisible = true;
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;

    PinnedSectionDrawer(AbsListView list) {
        mList = list;
        // The shadow is 4 dp tall, converted to pixels.
        mShadowHeight = (int) (4 * list.getResources().getDisplayMetrics().density);
    }

    void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        mList.invalidate();
    }

    void draw(Canvas canvas) {
        ListAdapter adapter = mList.getAdapter();
        // A header or footer wrapper is unwrapped only to find the pinned interface. View types
        // and views are still read from the outer adapter at its own positions.
        ListAdapter inner = adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
        update(adapter, inner instanceof Adapter ? (Adapter) inner : null);
        if (mPinnedView == null) {
            return;
        }
        canvas.save();
        canvas.translate(mList.getPaddingLeft(), mList.getPaddingTop() + mTranslateY);
        // The clip keeps the copy and its shadow within their own area.
        canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight() + (mShadowVisible ? mShadowHeight : 0));
        mPinnedView.draw(canvas);
        if (mShadowVisible) {
            mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(), mPinnedView.getHeight() + mShadowHeight);
            mShadow.draw(canvas);
        }
        canvas.restore();
    }

    private void update(ListAdapter adapter, Adapter pinned) {
        int first = mList.getFirstVisiblePosition();
        int section = -1;
        if (pinned != null && mList.getChildCount() > 0) {
            // The search runs back from the first visible row. Math.min keeps the starting index
            // inside the adapter's count.
            for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
                if (pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                    section = i;
                    break;
                }
            }
        }
        // Nothing is pinned when there is no section row, or when the section row is itself first
        // and not yet scrolled under the top padding, because the real row shows there.
        if (section < 0 || (section == first && mList.getChildAt(0).getTop() >= mList.getPaddingTop())) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // The view is built only when the section changes, so scrolling within one section reuses
        // it.
        if (section != mPinnedPosition || mPinnedView == null) {
            View view = adapter.getView(section, null, mList);
            int width = mList.getWidth() - mList.getPaddingLeft() - mList.getPaddingRight();
            // Measured to the list's inner width with free height, then laid out at 0,0, because
            // it is never attached to the list.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = section;
        }
        mTranslateY = 0;
        // The scan starts at the second visible child and stops at the first pinned row below the
        // top.
        for (int i = 1; i < mList.getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(position))) {
                int top = mList.getChildAt(i).getTop() - mList.getPaddingTop();
                if (top < mPinnedView.getHeight()) {
                    // Example: pinned height 48 and the next section's top at 30 give -18, which
                    // lifts the copy so the incoming row appears to push it out.
                    mTranslateY = top - mPinnedView.getHeight();
                }
                break;
            }
        }
    }
}
