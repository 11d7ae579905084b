// Stand-in for FlycoPageIndicator's FlycoPageIndicaor (com.flyco.pageindicator, not served): a row of dots following a ViewPager.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.pageindicator.anim.base.IndicatorBaseAnimator;

public class FlycoPageIndicaor extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int count;
    private int currentItem = -1;
    private boolean isSnap;
    private Class<? extends IndicatorBaseAnimator> selectAnimClass;
    /**
     * In this stub, the colours, dot size (6 dp), gap (8 dp) and corner radius are fixed, whereas
     * the library's indicator takes them from XML attributes and setters.
     */
    private final int selectColor = Color.parseColor("#ffffff");
    private final int unselectColor = Color.parseColor("#88ffffff");

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public FlycoPageIndicaor setIsSnap(boolean isSnap) {
        this.isSnap = isSnap;
        return this;
    }

    public FlycoPageIndicaor setSelectAnimClass(Class<? extends IndicatorBaseAnimator> selectAnimClass) {
        this.selectAnimClass = selectAnimClass;
        return this;
    }

    public void setViewPager(ViewPager vp) {
        setViewPager(vp, vp.getAdapter() == null ? 0 : vp.getAdapter().getCount());
    }

    /** realCount is the number of items behind a looping pager; dots follow position % realCount. */
    public void setViewPager(ViewPager vp, int realCount) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        viewPager = vp;
        count = realCount;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        int size = dp(6);
        int gap = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(dot, lp);
        }
        currentItem = -1;
        select(count == 0 ? 0 : viewPager.getCurrentItem() % count);
    }

    private void select(int position) {
        if (position == currentItem || count == 0) {
            return;
        }
        int previous = currentItem;
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp(3));
            drawable.setColor(i == position ? selectColor : unselectColor);
            getChildAt(i).setBackground(drawable);
        }
        if (selectAnimClass != null) {
            try {
                if (previous >= 0 && previous < getChildCount()) {
                    selectAnimClass.newInstance().recoverOn(getChildAt(previous));
                }
                selectAnimClass.newInstance().playOn(getChildAt(position));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without snap, this stub switches the selected dot at the half-way point of a swipe,
        // whereas the library moves the selected dot smoothly with positionOffset.
        if (!isSnap && count > 0 && positionOffset > 0.5f) {
            select((position + 1) % count);
        } else if (!isSnap && count > 0) {
            select(position % count);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (count > 0) {
            select(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
