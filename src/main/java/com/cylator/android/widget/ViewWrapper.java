/*
 * ObjectAnimator finds these getter/setter pairs by property name. Each setter writes the value
 * into the target's LayoutParams and then calls requestLayout, because editing LayoutParams alone
 * does not lay the view out again.
 */
package com.cylator.android.widget;

import android.view.View;

/** Gives a view's layout width and height as properties, for ObjectAnimator. */
public class ViewWrapper {

    private final View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    /**
     * Returns the LayoutParams value, not the measured size, so it can be the MATCH_PARENT or
     * WRAP_CONTENT constant.
     */
    public int getWidth() {
        return mTarget.getLayoutParams().width;
    }

    public void setWidth(int width) {
        mTarget.getLayoutParams().width = width;
        mTarget.requestLayout();
    }

    public int getHeight() {
        return mTarget.getLayoutParams().height;
    }

    public void setHeight(int height) {
        mTarget.getLayoutParams().height = height;
        mTarget.requestLayout();
    }
}
