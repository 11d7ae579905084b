// Stand-in for FlycoPageIndicator's IndicatorBaseAnimator (com.flyco.pageindicator, not served): the animation played on the selected dot.
package com.flyco.pageindicator.anim.base;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class IndicatorBaseAnimator {

    protected long duration = 200;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** Fills animatorSet with the animators for the given view. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        reset(view);
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /** Puts a dot that is no longer selected back to its resting state. */
    public void recoverOn(View view) {
        animatorSet.cancel();
        reset(view);
    }

    public static void reset(View view) {
        ViewHelper.setAlpha(view, 1);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setTranslationY(view, 0);
        ViewHelper.setRotation(view, 0);
    }
}
