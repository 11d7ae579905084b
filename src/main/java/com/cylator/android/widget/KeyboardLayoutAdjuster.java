/*
 * Keeps the activity's root content view as tall as the visible part of the window, so that it
 * shrinks when the soft keyboard covers the bottom. attachTo registers a global layout listener on
 * that view. Each layout pass re-measures the visible frame and resizes only when that height
 * changed since the last resize.
 */
package com.cylator.android.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible window area, e.g. when the soft keyboard shows.
 */
public class KeyboardLayoutAdjuster {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attachTo(Activity activity) {
        // The listener registered in the constructor keeps this instance reachable, so the caller
        // needs no reference to it.
        new KeyboardLayoutAdjuster(activity);
    }

    private KeyboardLayoutAdjuster(Activity activity) {
        // Assumes setContentView has already run, so that the content frame has a first child.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                }
        );
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always resizes. requestLayout
        // triggers another pass, which finds no change and stops.
        if (visibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int keyboardHeight = contentHeight - visibleHeight;
            // Both branches set the visible height. For example, with a root of 2000 and a visible
            // height of 1200, the keyboard height of 800 exceeds 500, and the height becomes 2000
            // - 800 = 1200.
            if (keyboardHeight > (contentHeight / 4)) {
                contentLayoutParams.height = contentHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = visibleHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by system windows such as the keyboard.
        return r.bottom - r.top;
    }
}
