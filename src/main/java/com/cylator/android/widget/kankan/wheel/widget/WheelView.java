/*
 * Builds a vertical column of visibleItems rows from the adapter, centred on currentItem, and
 * rebuilds every row whenever the adapter, the row count or the current item changes. The wheel
 * takes every touch itself. A vertical drag turns each row height moved into one step of
 * setCurrentItem, which notifies the change listeners. A tap that never became a drag maps the
 * touched row back to an item index for the click listeners. After the children draw, dispatchDraw
 * lays the centre drawable and two fading shadows over them.
 */
package com.cylator.android.widget.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cylator.android.widget.kankan.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing visibleItems rows around the current item. Dragging moves the current
 * item a row per row height dragged; tapping a row reports it to the clicking listeners.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * Rows shown at once; the middle row, at position visibleItems / 2, holds the current item.
     */
    private int visibleItems = 5;
    private Drawable centerDrawable;
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * downY decides whether the gesture has passed the touch slop; lastStepY is where the last
     * whole row step was counted, so the part of a row left over carries into the next move.
     */
    private float downY, lastStepY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // Clamps the kept index into the new adapter; an empty adapter gives max(0, -1) = 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the items) and tells the changing listeners if it moved. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // For example, with 10 items, index 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Rows are rebuilt before the listeners run, so the listeners already see the new rows.
        rebuild();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawable laid over the current (middle) row. */
    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the fade over the rows above and below the middle, from the edge inwards. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    private int firstShownIndex() {
        // Can be negative: with currentItem 0 and 5 rows it is -2, so the top two rows lie before
        // the first item.
        return currentItem - visibleItems / 2;
    }

    private void rebuild() {
        // Every row view is dropped and asked for again from the adapter, with no reuse.
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        for (int i = 0; i < visibleItems; i++) {
            int index = firstShownIndex() + i;
            boolean exists = index >= 0 && index < viewAdapter.getItemsCount();
            // Out-of-range slots still get a view built from item 0, hidden but still taking
            // space, so the current item stays in the middle row.
            View item = viewAdapter.getItem(exists ? index : 0, null, this);
            item.setVisibility(exists ? VISIBLE : INVISIBLE);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int itemHeight() {
        // Takes the row height from the first child, at least 1, so the step division in
        // onTouchEvent never divides by zero.
        return getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : Math.max(1, getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always claims the touch stream, so the child rows never receive touches; taps are
        // resolved in onTouchEvent instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastStepY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                // Truncates toward zero: with rows 40 px high, a move from 200 to 110 gives 90 /
                // 40 = 2 steps to higher indexes and sets lastStepY to 120, which keeps the 10 px
                // remainder.
                int steps = (int) ((lastStepY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastStepY -= steps * itemHeight();
                    // setCurrentItem clamps at the ends, but lastStepY still moves, so dragging
                    // past an end is not saved up.
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop counts as a tap.
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Row position i maps back to item firstShownIndex() + i; hidden
                        // placeholder rows are skipped.
                        int index = firstShownIndex() + i;
                        if (child.getVisibility() == VISIBLE && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                            for (OnWheelClickedListener listener : clickingListeners) {
                                listener.onItemClicked(this, index);
                            }
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the overlays below land on top of them.
        super.dispatchDraw(canvas);
        int middle = visibleItems / 2;
        if (getChildCount() <= middle) {
            return;
        }
        View center = getChildAt(middle);
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
            centerDrawable.draw(canvas);
        }
        // The gradients are made anew each frame; the top one spans from the view's top edge down
        // to the middle row's top.
        GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        top.setBounds(0, 0, getWidth(), center.getTop());
        top.draw(canvas);
        GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        bottom.setBounds(0, center.getBottom(), getWidth(), getHeight());
        bottom.draw(canvas);
    }
}
