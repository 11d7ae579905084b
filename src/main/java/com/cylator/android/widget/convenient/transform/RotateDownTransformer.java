/*
 * Rotates each page about its bottom centre by 15 degrees per page of offset while the pager
 * slides it as usual, so position 0.5 tilts 7.5 degrees.
 */
package com.cylator.android.widget.convenient.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages swing about their bottom edge while sliding, up to 15 degrees. */
public class RotateDownTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(15f * position);
    }
}
