/*
 * A ViewPager that fades between pages and advances itself on a random timer. The timer advances
 * one page every 6 to 9 seconds and wraps from the last page to page 0. It runs as a single
 * pending Handler message: setAdapter and onAttachedToWindow restart it, and onDetachedFromWindow
 * cancels it. The pager never pages from touch itself; a release after a drag is reported through
 * the ControlParentViewPagr callback, which must be set before the first drag.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cylator.android.ui.interfaces.IVerticalViewPagerOnTuchView;
import com.cylator.android.widget.convenient.transform.FadeTransformer;

import java.util.Random;

/**
 * 円形viewpager
 * <p/>
 */
public class MaintabSaleViewPager extends ViewPager {

    private IVerticalViewPagerOnTuchView iVerticalOnTuchView;

    private static final int POST_DELAYED_TIME = 4500;

    public MaintabSaleViewPager(Context context) {
        this(context, null);
    }

    public MaintabSaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing false keeps the default page drawing order while the transformer fades pages.
        setPageTransformer(false, new FadeTransformer());
    }

    /**
     * super is never called, so this pager never pages from touches itself. A release that moved 5
     * px or more returns true and reports the horizontal direction to controlParentViewPagr, which
     * must already be set; a down event returns true so the rest of the gesture arrives; every
     * other event returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the drag distance still holds if the view
                // moves during the gesture.
                downY = (int) ev.getRawY();
                downX = (int) ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int upY = (int) ev.getRawY();
                int upX = (int) ev.getRawX();
                int moveY = upY - downY;
                int moveX = upX - downX;
                // If the finger moved under 5 px on both axes, this counts as a tap, the parent
                // may intercept again, and the method returns false.
                if (Math.abs(moveY) < 5 && Math.abs(moveX) < 5) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // A drag with moveX of exactly 0 reports false; for example, down x=100 and up
                    // x=80 gives moveX -20, which also reports false.
                    if (moveX > 0) {
                        controlParentViewPagr.setParentItem(true);
                    } else {
                        controlParentViewPagr.setParentItem(false);
                    }

                    // Both the parent and the grandparent are asked not to intercept, so the view
                    // needs at least two ancestors here.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    getParent().requestDisallowInterceptTouchEvent(true);

                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    /**
     * These are written only on ACTION_DOWN and read on ACTION_UP, so they hold the start of the
     * current gesture.
     */
    private int downX;
    private int downY;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Clearing the pending message first means repeated setAdapter calls leave only one
        // scheduled advance.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, getRandomNum() * 1000);
    }

    //6到9秒之间  随机一个秒数
    private int getRandomNum() {
        Random rand = new Random();
        int a = 0;
        do {
            // nextInt(10) yields 0 to 9, and the loop rejects values up to 5, so the result is 6,
            // 7, 8 or 9 seconds.
            a = rand.nextInt(10);
        } while (a <= 5);
        return a;
    }

    /**
     * A Handler built with no Looper runs on the thread that constructs the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                int index = getCurrentItem() + 1;
                // With 3 pages and page 2 showing, index 3 wraps to 0; with an empty adapter,
                // index 1 also wraps to 0.
                if (index >= adapter.getCount()) {
                    index = 0;
                }
                setCurrentItem(index);
                // A new advance is scheduled only when an adapter exists, so a null adapter ends
                // the loop.
                handler.sendEmptyMessageDelayed(1, getRandomNum() * 1000);//随机一个时间循环下一个item
            }
        }

        ;
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, getRandomNum() * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the message before super means no page change is posted once the view has left
        // the window.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private ControlParentViewPagr controlParentViewPagr;

    public void setVerticalInterface(IVerticalViewPagerOnTuchView iVerticalOnTuchView) {
        this.iVerticalOnTuchView = iVerticalOnTuchView;
    }

    public void setControlParentViewPagr(ControlParentViewPagr controlParentViewPagr) {
        this.controlParentViewPagr = controlParentViewPagr;
    }

    /**
     * The callback receives true when the finger ended to the right of where it went down.
     */
    public interface ControlParentViewPagr {
        void setParentItem(boolean is);
    }
}
