/*
 * A frame holding one small platform spinner. Both constructors end in the two-argument one, which
 * adds the child.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A small spinning progress bar centred in its parent frame; touches pass through to the page. */
public class CustomSmallProgressBar extends FrameLayout {

    public CustomSmallProgressBar(Context context) {
        this(context, null);
    }

    public CustomSmallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These default params wrap content and centre the view when the parent is a FrameLayout.
        // An addView call with explicit params replaces them.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }
}
