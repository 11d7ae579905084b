/*
 * ScrollView that reports when a scroll starts and stops, and reports every offset change. The
 * first onScrollChanged after an idle period (lastScrollUpdate of -1) fires onStartScroll and
 * starts a ScrollEndChecker. The checker re-posts itself every 100 ms until more than 100 ms pass
 * with no change, then resets lastScrollUpdate to -1. Touch handling shares isTouchDown with the
 * checker: a finger lift reports onEndScroll at once, and the checker then skips its own report
 * for that touch-driven scroll.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ResponsiveScrollView extends ScrollView {

    private OnStartEndScrollListener mOnStartEndScrollListener;
    /**
     * -1 marks idle. Otherwise it holds the wall-clock time in ms of the latest scroll change.
     */
    private long lastScrollUpdate = -1;

    private ScrollViewListener scrollViewListener = null;
    boolean isTouchDown = false;
    boolean isTouchUp = false;



    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartEndScrollListener(OnStartEndScrollListener listener){
        mOnStartEndScrollListener=listener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if(lastScrollUpdate==-1){
            // Means we're scrolling from a stationary position
            if(mOnStartEndScrollListener!=null) {
                mOnStartEndScrollListener.onStartScroll();
            }
            onScrollStart();
            postDelayed(new ScrollEndChecker(), 100);
        }
        // Updated on every change, including the first, so the checker measures quiet time from
        // the latest offset change.
        lastScrollUpdate = System.currentTimeMillis();
        if(scrollViewListener != null){
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ScrollEndChecker sets isTouchDown back to false once a scroll has ended, and a lift
        // while no scroll runs does so too, so later scrolls report onEndScroll again.
        if (event.getAction() == MotionEvent.ACTION_DOWN|| event.getAction()==MotionEvent.ACTION_MOVE) {
            isTouchDown = true;
        }
        // Recomputed for every event, so it stays true only until the next touch event arrives.
        isTouchUp=event.getAction() == MotionEvent.ACTION_UP;
        if(mOnStartEndScrollListener != null && isTouchUp) {
            mOnStartEndScrollListener.onEndScroll();
        }
        if (isTouchUp && lastScrollUpdate == -1) {
            isTouchDown = false;
        }
        return super.onTouchEvent(event);
    }

    private class ScrollEndChecker implements Runnable{
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // e.g. a last change at t=1000 with a check at t=1050 re-posts the checker, while a
            // check at t=1120 ends the scroll.
            if(now - lastScrollUpdate > 100){
                // 超过100毫秒没有刷新滚动，就认为已停止滚动
                lastScrollUpdate = -1;
                // 发生过触摸时不在这里回调结束
                if(mOnStartEndScrollListener!=null && !isTouchDown) {
                    mOnStartEndScrollListener.onEndScroll();
                }
                isTouchDown = false;
                onScrollEnd();
            } else {
                postDelayed(this, 100);
            }
        }
    }

    public interface OnStartEndScrollListener{
        /**
         * 可以更具实际要求判断 在滚动的时候停止还是开始.
         */
        void onStartScroll();

        void onEndScroll();
    }

    public interface ScrollViewListener {
        void onScrollChanged(ResponsiveScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private void onScrollStart() {
    }

    private void onScrollEnd() {
    }
}
