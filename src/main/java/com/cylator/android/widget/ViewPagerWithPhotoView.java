/*
 * ViewPager whose touch interception swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the superclass instead of letting them propagate.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWithPhotoView extends ViewPager {
    public ViewPagerWithPhotoView(Context context) {
        super(context);
    }

    public ViewPagerWithPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        } catch (ArrayIndexOutOfBoundsException e) {

        }
        // Reached only after one of the two exceptions; false leaves the event to the children.
        return false;
    }
}
