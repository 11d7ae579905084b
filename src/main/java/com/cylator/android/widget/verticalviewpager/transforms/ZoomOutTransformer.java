/*
 * Pages slide vertically and fade like the default transformer. A page leaving upward, with
 * position in (-1,0), is also scaled down, with a floor of MIN_SCALE. The final translation lines
 * set both axes for every page.
 */
package com.cylator.android.widget.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer {
    /**
     * Lowest scale a leaving page reaches.
     */
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            // For position -0.05 the scale is max(0.9, 0.95) = 0.95. From position -0.1 onward it
            // stays at 0.9; at -0.5, max(0.9, 0.5) = 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Fade matches the default transformer: at -0.3 alpha is 0.7.
            alpha = position + 1;

        }

        view.setAlpha(alpha);

        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }
}
