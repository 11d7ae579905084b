/*
 * Cancels the pager's slide so every page stays in place, and fades each page linearly with its
 * distance from the centre, so neighbouring pages cross-fade.
 */
package com.cylator.android.widget.convenient.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages stay in place and cross-fade instead of sliding. */
public class FadeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1 - Math.abs(position));
    }
}
