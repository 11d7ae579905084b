/*
 * Cancels the pager's horizontal offset. Only pages above the current one (position < 0) slide up
 * by height*position, while pages below stay in place, so the next page is uncovered beneath the
 * outgoing one.
 */
package com.cylator.android.widget.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position < 0 ? view.getHeight() * position : 0f);

    }
}
