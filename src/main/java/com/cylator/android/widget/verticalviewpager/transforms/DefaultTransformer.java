/*
 * Fades pages and moves them vertically instead of sideways. translationX of -position*width
 * cancels the pager's horizontal offset, and translationY of height*position slides the page
 * instead. Alpha is 1 - |position| inside (-1,1) and 0 outside, so a page at 0.25 shows at 0.75.
 */
package com.cylator.android.widget.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }

        view.setAlpha(alpha);

        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }

}
