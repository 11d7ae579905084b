/*
 * Pull-to-refresh frame that tracks whether a child has asked not to be intercepted and, while
 * that holds, sends touches through the library's plain dispatch path instead of its pull
 * handling.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 子视图请求不拦截触摸事件时，跳过下拉刷新的触摸处理，直接分发事件
 */
public class FixTouchEventPtrFrameLayout extends PtrClassicFrameLayout {
    /**
     * Holds the last value a child requested. It is cleared when a new gesture starts,
     * otherwise it stays set until a child passes false.
     */
    private boolean disallowInterceptTouchEvent = false;
    public FixTouchEventPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FixTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the request, then passes it on so the base class and ancestors also see it.
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A new gesture starts with pull handling enabled again.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowInterceptTouchEvent = false;
        }
        // dispatchTouchEventSupper is the library's path that skips the pull-to-refresh logic in
        // the overridden dispatchTouchEvent.
        return disallowInterceptTouchEvent ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }

}
