/*
 * Overrides both startScroll forms so every scroll runs for mScrollDuration, whatever duration the
 * caller asks for. It then uses reflection to swap itself into a ViewPager. The field is read at
 * each scroll start, so setScrollDuration works whether it is called before or after installation.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** Scroller with a set duration, put into a ViewPager so its page changes take that long. */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /** Replaces the pager's private scroller with this one. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Looks the pager's private field up by name; if it is missing or inaccessible, the
            // failure is rethrown as an IllegalStateException.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
