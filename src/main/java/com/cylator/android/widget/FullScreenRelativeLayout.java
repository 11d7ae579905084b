/*
 * A RelativeLayout that records the left, top and right system window insets it receives, for
 * callers to read through getInsets, and still passes the insets on to the normal RelativeLayout
 * handling.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FullScreenRelativeLayout extends RelativeLayout {
    public FullScreenRelativeLayout(Context context) {
        super(context);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slots 0 to 2 hold left, top and right. They stay 0 until an inset pass on KITKAT_WATCH or
     * later, and getInsets returns this same array.
     */
    private int[] mInsets= new int[4];

    public final int[] getInsets() {
        return mInsets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;

            return super.fitSystemWindows(insets);
        }else {
            return super.fitSystemWindows(insets);
        }
    }

}
