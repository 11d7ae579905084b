/*
 * A BaseBanner of NoteBean items. Each page inflates a layout with a title, a subtitle and a
 * rounded image. The image is sized from the screen width, and tapping it hands the item's jump to
 * MainTabPresenter.handleBannerType and records a click event. No indicator is drawn, and title
 * selection does nothing.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.NoteBean;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class NoteBanner extends BaseBanner<NoteBean, NoteBanner> {

    private Context mContext;

    public NoteBanner(Context context) {
        this(context, null, 0);
        this.mContext = context;
    }

    public NoteBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public NoteBanner(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public View onCreateItemView(int position) {
        // A new view is inflated for every call, with no parent root.
        View inflate = View.inflate(mContext, R.layout.item_star_list_free_style, null);
        // If the position is past the end of the list, the layout is returned empty, with no text,
        // image or click.
        if (list.size() > position) {
            final NoteBean noteBean = list.get(position);
            TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
            TextView tvSubTitle = (TextView) inflate.findViewById(R.id.tv_sub_title);
            // A null or empty title or subtitle is shown as empty text.
            if (!TextUtils.isEmpty(noteBean.title)) {
                tvTitle.setText(noteBean.title);
            } else {
                tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(noteBean.subTitle)) {
                tvSubTitle.setText(noteBean.subTitle);
            } else {
                tvSubTitle.setText("");
            }
            ImageView ivBanner = (ImageView) inflate.findViewById(R.id.iv_pic);
            // The image height is computed by ViewSizeUtils from the full screen width, so every
            // page image has the same size.
            ViewSizeUtils.setViewHeight(mContext,ivBanner, AppUtils.getScreenWidth(), 36, 30f / 16f);
            // The image loads with rounded corners of radius 5.
            ImageDisplayUtils.displayRounded(mContext, ivBanner, noteBean.pic,5);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with a null jump ignores taps and records no event.
                    if (null != noteBean.jump) {
                        MainTabPresenter.handleBannerType(context, noteBean.jump);
                        EventTracker.getInstance().trackEvent(AppUtils.getContext(),
                                "click_note_detail");
                    }
                }
            });
        }
        return inflate;
    }

    @Override
    public View onCreateIndicator() {
        // Returning null means the banner has no indicator view.
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }
}
