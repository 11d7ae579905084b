// Stand-in for FlycoPageIndicator's ZoomInEnter (com.flyco.pageindicator, not served): the selected dot grows.
package com.flyco.pageindicator.anim.select;

import android.view.View;

import com.flyco.pageindicator.anim.base.IndicatorBaseAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInEnter extends IndicatorBaseAnimator {

    public ZoomInEnter() {
        duration = 200;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f));
    }
}
