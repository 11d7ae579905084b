/*
 * Has no drawing, measuring or state of its own beyond View; its size and background come only
 * from the layout or code that adds it.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Plain view standing in for the status bar's area; StatusBarUtils finds it by its class. */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
