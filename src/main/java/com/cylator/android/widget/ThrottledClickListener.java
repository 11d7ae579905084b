/*
 * Click listener that forwards a click to onThrottledClick only when more than interval
 * milliseconds have passed since the last forwarded click.
 */
package com.cylator.android.widget;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public static final int DEFAULT_INTERVAL = 1000;

    private long lastClickTime = 0;
    private int interval = DEFAULT_INTERVAL;

    public ThrottledClickListener(int interval) {
        this.interval = interval;
    }

    protected abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Dropped clicks leave lastClickTime unchanged, so the wait counts from the last accepted
        // click. The first click always passes because lastClickTime starts at 0.
        if (now - lastClickTime > interval) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }
}
