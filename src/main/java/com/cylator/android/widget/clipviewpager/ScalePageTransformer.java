/*
 * Scales each page down in proportion to its distance from the centre, uniformly in both
 * directions, with a floor.
 */
package com.cylator.android.widget.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The centred page is full size; its neighbours, partly shown beside it, shrink to 85%. */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Example: position 0.5 gives 1 - 0.5*0.15 = 0.925; at position 1 or beyond, the floor
        // holds it at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
