/*
 * Makes a floating ImageView inside a FrameLayout draggable and docks it to the left or right
 * screen edge on release. After the first layout pass, the view is moved to the right edge just
 * above a bottom limit of four tab-bar heights. While dragging, the touch listener moves the view
 * with layout(), clamped between the title bar and that bottom limit. On release, the docked
 * position is written into the FrameLayout margins so later layout passes keep it. The drag state
 * shared across touch events lives in fields. The view's LayoutParams must be
 * FrameLayout.LayoutParams.
 */
package com.cylator.android.presenter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

//滑动悬浮控件(右边)
public class DraggableViewPresenter {
    private Activity activity;
    //上次触摸点的x坐标
    private int downX = 0;
    //上次触摸点的y坐标
    private int downY = 0;
    //控件左边的位置
    private int left = 0;
    //控件顶部的位置
    private int top = 0;
    //控件右边的位置
    private int right = 0;
    //控件底部的位置
    private int bottom = 0;

    //屏幕宽度
    private int screenWidth = 0;
    //屏幕高度
    private int screenHeight = 0;

    /**
     * With a value of 1, any movement of one pixel or more on either axis counts as a drag.
     */
    private int touchSlop = 1;

    private int titleBarHeight;
    private int tabBarHeight;

    private ImageView view;
    private FrameLayout.LayoutParams layoutParams;

    public DraggableViewPresenter(Activity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
        // This cast throws if the view's parent is not a FrameLayout.
        this.layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        screenWidth = AppUtils.getScreenWidth();
        //去掉状态栏高度
        screenHeight = AppUtils.getScreenHeight() - AppUtils.getActivityStatusBarHeight(activity);
        titleBarHeight = AppUtils.getDimensionPixelSize(R.dimen.title_bar_height);
        tabBarHeight = AppUtils.getDimensionPixelSize(R.dimen.maint_tab_height);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the initial placement happens only after the
                // first layout pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 布局完成后把控件移到右下方
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With screenHeight 1800 and a tab bar 150 px tall, the bottom edge lands
                        // at 1800 - 600 = 1200 and the view's right edge sits at screenWidth.
                        updatePosition(screenWidth - view.getWidth(), screenHeight - view.getHeight() - tabBarHeight * 4);
                    }
                }, 300);

            }

        });

        setupTouchListener();
    }

    /*拖动控件，松手后靠边停靠*/
    public void setupTouchListener() {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Records whether this gesture crossed touchSlop. The ACTION_UP branch returns it.
            boolean moved = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        left = v.getLeft();
                        top = v.getTop();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // downX and downY are reset after every MOVE, so these values are deltas
                        // since the previous event, not since DOWN.
                        int moveX = (int) event.getRawX() - downX;
                        int moveY = (int) event.getRawY() - downY;
                        //移动量小于touchSlop时不算拖动
                        if (Math.abs((int) event.getRawX() - downX) >= touchSlop
                                || Math.abs((int) event.getRawY() - downY) >= touchSlop) {
                            moved = true;
                        }
                        //更新移动的view在窗口的位置
                        left = v.getLeft() + moveX;
                        top = v.getTop() + moveY;
                        right = moveX + v.getRight();
                        bottom = moveY + v.getBottom();
                        //对父控件进行监听，有效控制控件显示在父控件中
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        // The top is kept below the title bar and the bottom above the same limit
                        // used for the initial placement.
                        if (top < titleBarHeight) {
                            top = titleBarHeight;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight - tabBarHeight * 4) {
                            bottom = screenHeight - tabBarHeight * 4;
                            top = bottom - v.getHeight();
                        }
                        //view的更新
                        v.layout(left, top, right, bottom);
                        //记录移动后在窗口的位置坐标
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        // Returning true consumes MOVE events, so the view's own touch handling
                        // does not see the drag.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Snaps to the nearer side, e.g. on a 1080px screen a left of 540 or less
                        // docks to the left. With no MOVE since DOWN, left and top hold the view's
                        // position at DOWN.
                        if (left <= screenWidth / 2) {
                            left = 0;
                            right = left + v.getWidth();
                        } else {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        updatePosition(left, top);
                        // Returning false lets the view's onTouchEvent handle UP, so a tap can
                        // still count as a click. After a drag, returning true stops that from
                        // happening.
                        return moved;
                }
                return false;
            }
        });
    }


    /**
     * Writes the position into the margins and fixes the width and height to the current size. A
     * position set only by layout() can be undone by the next layout pass, but these margins
     * persist.
     */
    private void updatePosition(int left, int top) {
        layoutParams.setMargins(left, top, left + view.getWidth(),
                top + view.getHeight());
        layoutParams.width = view.getWidth();
        layoutParams.height = view.getHeight();
        view.setLayoutParams(layoutParams);
    }

}
