/*
 * Flies an icon across a container from a start point to an end point along an arc that rises and
 * then falls, shrinking as it goes and dimming before it returns to full opacity. The constructor
 * turns raw {x, y} positions into container coordinates. start() builds the icon through the
 * subclass's prepare hook and places it at the start point. It then runs paired first-half and
 * second-half animators in one AnimatorSet and removes the icon shortly after the set ends. Each
 * start() call adds a new icon view, so overlapping calls animate separate icons.
 */
package com.cylator.android.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class AddToCartAnimator {
    /**
     * 动画开始/结束点的坐标
     */
    private int startX, startY, endX, endY;
    /**
     * The icon is added to and removed from this FrameLayout, and its margins are set relative to
     * the container's top-left corner.
     */
    private FrameLayout container;
    private Activity activity;

    /**
     * startPos and endPos must hold x at index 0 and y at index 1. Both y values are moved up by
     * the top of the visible display frame, so with a start y of 900 and a frame top of 60, startY
     * becomes 840.
     */
    public AddToCartAnimator(Activity activity, FrameLayout container, int[] startPos, int[] endPos) {
        this.activity = activity;
        this.container = container;
        startX = startPos[0];
        startY = startPos[1] - getStatusBarHeight(activity);
        endX = endPos[0];
        endY = endPos[1] - getStatusBarHeight(activity);
    }

    /**
     * 初始化飞行图标
     */
    public abstract void prepare(ImageView imageView);

    /**
     * 动画的时间
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * 小圆点的大小
     */
    private static final int ICON_SIZE = 200;

    /**
     * 向上飞行的高度
     */
    private static final int FLY_HEIGHT = 400;

    /**
     * During the first half, scale goes from 1 to SCALE_MID and alpha from 1 to ALPHA_MID. During
     * the second half, scale goes from SCALE_MID to SCALE_END and alpha goes back to 1.
     */
    private static final float SCALE_MID = 0.8f;
    private static final float SCALE_END = 0.2f;
    private static final float ALPHA_MID = 0.5f;

    /**
     * prepare runs before the layout params are set, so the subclass supplies the image content.
     * An ICON_SIZE square is centred on the start point, so for startX 500 the left margin is 500
     * - 100 = 400.
     */
    private ImageView createFlyImageView() {
        ImageView flyIcon = new ImageView(activity);
        prepare(flyIcon);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = ICON_SIZE;
        params.height = ICON_SIZE;
        params.leftMargin = startX - params.width / 2;
        params.topMargin = startY - params.height / 2;
        params.rightMargin = params.leftMargin + flyIcon.getWidth();
        params.bottomMargin = params.topMargin + flyIcon.getHeight();
        flyIcon.setLayoutParams(params);
        container.addView(flyIcon);
        return flyIcon;
    }

    /*获取状态栏高度*/
    private int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public void start() {

        // Every translation target below is an offset from the icon's starting margins, not an
        // absolute position, so the targets are differences from startX and startY.
        final ImageView flyView = createFlyImageView();
        //x轴增长变化曲线（比例）
        ObjectAnimator flyX1 = ObjectAnimator.ofFloat(flyView, "translationX",
                0, (endX - startX) / 2);
        flyX1.setInterpolator(new LinearInterpolator());
        // The horizontal path is split at its integer midpoint and both halves are linear. Going
        // from x 100 to x 700 gives 0 to 300 and then 300 to 600, so horizontal speed stays
        // constant.
        ObjectAnimator flyX2 = ObjectAnimator.ofFloat(flyView, "translationX",
                (endX - startX) / 2, endX - startX);
        flyX2.setInterpolator(new LinearInterpolator());

        //y轴增长变化曲线（先减速上升，再加速下落）
        ObjectAnimator flyY1 = ObjectAnimator.ofFloat(flyView, "translationY",
                0, -FLY_HEIGHT);
        flyY1.setInterpolator(new DecelerateInterpolator());
        // Y rises FLY_HEIGHT while slowing down, then falls while speeding up to endY - startY.
        // With startY 840 and endY 100, it goes from 0 to -400 and then to -740, so the end point
        // can sit above the peak.
        ObjectAnimator flyY2 = ObjectAnimator.ofFloat(flyView, "translationY",
                -FLY_HEIGHT, -(startY - endY));
        flyY2.setInterpolator(new AccelerateInterpolator());

        //x轴缩放比例
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(flyView, "scaleX",
                1, SCALE_MID);
        //y轴缩放比例
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(flyView, "scaleY",
                1, SCALE_MID);
        //x轴缩放比例
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(flyView, "scaleX",
                SCALE_MID, SCALE_END);
        //y轴缩放比例
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(flyView, "scaleY",
                SCALE_MID, SCALE_END);

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(flyView, "alpha",
                1, ALPHA_MID);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(flyView, "alpha",
                ALPHA_MID, 1);

        // setDuration on the set applies 300 ms to every child animator, so each half lasts 300
        // ms. Each second-half animator is chained after its own first-half partner, and all of
        // them start together once the first half ends, which makes the flight about 600 ms long.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_DURATION);
        set.play(flyX1).with(flyY1);
        set.play(flyX1).with(scaleX1);
        set.play(flyX1).with(scaleY1);
        set.play(flyX1).with(alpha1);
        set.play(flyX2).after(flyX1);
        set.play(flyY2).after(flyY1);
        set.play(scaleX2).after(scaleX1);
        set.play(scaleY2).after(scaleY1);
        set.play(alpha2).after(alpha1);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits 100 ms after the set ends, so the icon stays briefly at the end
                // point.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(flyView);
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }
}
