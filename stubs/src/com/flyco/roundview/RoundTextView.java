// Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview, not served): a TextView whose solid background is drawn with corners of half its height.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet is passed on, but no rv_ attributes are read in this stub, unlike the
     * library, whose RoundTextView takes its background colors and corner radius from them.
     */
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable background = getBackground();
        // This stub always rounds to half the height; the library rounds that way only when its
        // rv_ attributes ask for it.
        int radius = (bottom - top) / 2;
        if (background instanceof ColorDrawable) {
            GradientDrawable rounded = new GradientDrawable();
            rounded.setColor(((ColorDrawable) background).getColor());
            rounded.setCornerRadius(radius);
            setBackground(rounded);
        } else if (background instanceof GradientDrawable && changed) {
            ((GradientDrawable) background).setCornerRadius(radius);
        }
    }
}
