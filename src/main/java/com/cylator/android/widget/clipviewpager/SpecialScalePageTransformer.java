/*
 * Applies the same linear formula as ScalePageTransformer to scaleY alone, with a 0.9 floor.
 */
package com.cylator.android.widget.clipviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Like ScalePageTransformer but the neighbours shrink only in height, to 90%, so the pages keep
 * their width and edges line up.
 */
public class SpecialScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // Example: position 0.5 gives 0.95; position 2 is held at 0.9.
        page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE)));
    }
}
