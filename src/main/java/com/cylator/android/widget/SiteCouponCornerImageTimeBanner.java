/*
 * Plugs into flyco's BaseBanner by building each page in onCreateItemView from the library's list
 * and context fields. The radius from setCornerSize is read only when a page is created, so it has
 * to be set before the pages are built to affect them. The indicator hooks supply no indicator
 * view and ignore position updates.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.ImageDisplayUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * Banner of coupon sites: each page is the entry's picture with rounded corners and, for an entry
 * with an end time, the time left; a tap opens the entry.
 */
public class SiteCouponCornerImageTimeBanner extends BaseBanner<BannerTypeResult, SiteCouponCornerImageTimeBanner> {

    /**
     * Stays 0 until setCornerSize is called.
     */
    private int cornerSize;

    public SiteCouponCornerImageTimeBanner(Context context) {
        this(context, null, 0);
    }

    public SiteCouponCornerImageTimeBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiteCouponCornerImageTimeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius of the pictures, in dp. */
    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }

    @Override
    public View onCreateItemView(int position) {
        final BannerTypeResult item = list.get(position);
        FrameLayout page = new FrameLayout(context);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The dp radius is converted to pixels here. Example: cornerSize 6 on a density-2 screen
        // gives a 12-pixel radius.
        ImageDisplayUtils.displayImageRoundedRadius(item.pic, picture, (int) (cornerSize * getResources().getDisplayMetrics().density));
        // A zero or negative endTime adds no countdown, so only the picture shows.
        if (item.endTime > 0) {
            RemainTimeView remainTime = new RemainTimeView(context);
            remainTime.setEndTime(item.endTime);
            // Bottom-centred over the picture; added after it, so it draws on top.
            page.addView(remainTime, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final and captured per page, so each page's tap opens its own entry.
                MainTabPresenter.handleBannerType(context, item);
            }
        });
        return page;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {
    }
}
