/*
 * Lays out its children one screen-height apart and moves between them by scrolling the container
 * itself. onInterceptTouchEvent decides when a vertical drag belongs to the container rather than
 * to the page inside it. onTouchEvent then follows the finger, and on release moveTo animates the
 * rest through the shared Scroller, which computeScroll steps each frame. mCurrentViewIndex is the
 * state all of them share: layout snaps to it, canMove reads it and release measures the scroll
 * offset against it.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this view. Pulling up past the end of the first
 * page's scrolling content (or down past the start of the second's) by a fifth of the height moves
 * to the other page.
 */
public class ScrollViewContainer extends ViewGroup {

    /**
     * Drives the 300 ms settle animation; computeScroll reads it each frame and onLayout checks it
     * so it won't snap in the middle of an animation.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mCurrentViewIndex;
    private float mDownY, mLastY;
    private boolean mDragging;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 0 while the first page shows, 1 while the second does. */
    public int getCurrentViewIndex() {
        return mCurrentViewIndex;
    }

    public void scrollToTop() {
        moveTo(0);
    }

    public void scrollToBottom() {
        moveTo(1);
    }

    /**
     * The index is set first so a layout pass during the animation already targets the new page.
     * forceFinished drops any running animation so startScroll begins from the current position.
     * Example: height 1000, scrollY 700, index 1 scrolls by +300 over 300 ms.
     */
    private void moveTo(int index) {
        mCurrentViewIndex = index;
        mScroller.forceFinished(true);
        int target = index * getHeight();
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation ends, which stops the redraw loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to exactly this view's measured size, so each page fills one
        // screen.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i starts at i*height: with height 1000 the second page spans 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Skipped while animating so a relayout can't cut the animation short; otherwise it
        // realigns to the current page, for example after a height change.
        if (mScroller.isFinished()) {
            scrollTo(0, mCurrentViewIndex * height);
        }
    }

    /**
     * With fewer than two children there is nowhere to move. On the first page only an upward drag
     * (negative dy) counts, and only once that page can't scroll further down. On the second page
     * only a downward drag counts, once that page is at its top.
     */
    private boolean canMove(float dy) {
        if (getChildCount() < 2) {
            return false;
        }
        View page = getChildAt(mCurrentViewIndex);
        return mCurrentViewIndex == 0 ? dy < 0 && !page.canScrollVertically(1) : dy > 0 && !page.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the previous move, so a slow drag still
                // adds up past the slop.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && canMove(dy)) {
                    mDragging = true;
                    // Resets the reference point so the first move in onTouchEvent starts here,
                    // without a jump by the slop distance.
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down (positive delta) lowers scrollY. The result is clamped to
                // 0..height*(childCount-1), so the drag never overshoots either page.
                int scroll = (int) (getScrollY() - (ev.getY() - mLastY));
                mLastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(scroll, getHeight() * (getChildCount() - 1))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Offset from the current page's resting position. Example: height 1000, index 0,
                // scrollY 250 is over 200, so it moves to page 1; at 150 it springs back to page
                // 0.
                int offset = getScrollY() - mCurrentViewIndex * getHeight();
                if (Math.abs(offset) > getHeight() / 5) {
                    moveTo(offset > 0 ? 1 : 0);
                } else {
                    moveTo(mCurrentViewIndex);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
