/*
 * Builds a horizontal row of two single-line TextViews in code, with no layout file. Each setter
 * only puts text into one of them, so the two can be called in any order and called again to
 * update.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One coupon line of a site's row: its text, then its validity time. */
public class SiteBrandCouponItemView extends LinearLayout {

    private final TextView mTvInfo;
    private final TextView mTvTime;

    public SiteBrandCouponItemView(Context context) {
        this(context, null);
    }

    public SiteBrandCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 8 dp in pixels, used as the left padding that separates the time from the info text.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        mTvInfo = new TextView(context);
        mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvInfo.setTextColor(0xFFF93F25);
        // Single line on both texts keeps every coupon row the same height however long its text
        // is.
        mTvInfo.setSingleLine(true);
        addView(mTvInfo);
        mTvTime = new TextView(context);
        mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvTime.setTextColor(0xFF999999);
        mTvTime.setSingleLine(true);
        mTvTime.setPadding(gap, 0, 0, 0);
        addView(mTvTime);
    }

    public void setCouponTextInfo(String info) {
        mTvInfo.setText(info);
    }

    public void setCouponTextTime(String time) {
        mTvTime.setText(time);
    }
}
