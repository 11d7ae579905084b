/*
 * A LinearLayout that takes touch events away from its children once a horizontal drag is
 * detected. Vertical drags are left to the children, and the layout itself never handles the
 * events it does not intercept.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.cylator.android.utils.LogUtils;

public class MyLinearLayout extends LinearLayout{

    private float mLastMotionX;
    private float mLastMotionY;
    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;

    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * This is a fixed pixel distance and is compared with a strict greater-than.
     */
    private int mTouchSlop = 10;

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        boolean intercept = false;

        // Only down and move are examined; up, cancel and any other action return false.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x2 = event.getX();
                final float y2 = event.getY();
                // 判断是横向滑动还是纵向滑动。如果横向滑动就不传递给父类处理
                int xDiff = (int) Math.abs(x2 - mLastMotionX);
                int yDiff = (int) Math.abs(y2 - mLastMotionY);
                // Example: down at x=50, then a move to x=63, gives xDiff 13, which is over 10, so
                // this move intercepts. The y values are measured only from the down point,
                // because mLastMotionY changes only on ACTION_DOWN.
                boolean xMoved = xDiff > mTouchSlop, yMoved = yDiff > mTouchSlop;

                LogUtils.logDebug("x2:"+x2+" xDiff:"+xDiff+" mTouchSlop:"+mTouchSlop+" xMoved:"+xMoved+" mLastMotionX:"
                +mLastMotionX);

                // Vertical movement alone never sets intercept; it only passes the check that
                // leads to the x test.
                if (xMoved || yMoved) {
                    if (xMoved) {
                        // A recorded x of exactly 0 does not intercept on this move, but the x is
                        // still updated below.
                        if (mLastMotionX != 0) {
                            intercept = true;
                        }
                        // 记录当前触摸的绝对位置
                        mLastMotionX = x2;
                    }
                }

                break;
        }
        LogUtils.logDebug("intercept22:"+intercept+" action:"+action);

        return intercept;
    }
}
