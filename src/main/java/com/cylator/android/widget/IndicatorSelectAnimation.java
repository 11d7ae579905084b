/*
 * A select animation for a flyco page indicator: over 200 ms the view's scaleX runs from 1 to 2.
 */
package com.cylator.android.widget;

import android.view.View;

import com.flyco.pageindicator.anim.base.IndicatorBaseAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/** The selected dot stretches sideways to twice its width. */
public class IndicatorSelectAnimation extends IndicatorBaseAnimator {

    public IndicatorSelectAnimation() {
        duration = 200;
    }

    @Override
    public void setAnimation(View view) {
        // Scaling works about the view's pivot, which is its centre unless changed, so the dot
        // grows to both sides.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f));
    }
}
