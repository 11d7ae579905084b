/*
 * Styles itself entirely in the constructor, with a GradientDrawable as a thin rounded outline, so
 * tags look the same whether inflated or created in code; setTvTags only sets the text.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** One small outlined tag label in a site's row. */
public class SiteBrandTags extends TextView {

    public SiteBrandTags(Context context) {
        this(context, null);
    }

    public SiteBrandTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(0xFF999999);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // 4 dp of padding on the sides and 1 dp at top and bottom, truncated to whole pixels.
        setPadding((int) (4 * density), (int) density, (int) (4 * density), (int) density);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(2 * density);
        // Half a dp, but never under 1 pixel: at density 1.5 the truncated half is 0, and the
        // floor keeps the border visible.
        border.setStroke(Math.max(1, (int) (density / 2)), 0xFF999999);
        setBackgroundDrawable(border);
    }

    public void setTvTags(String tag) {
        setText(tag);
    }
}
