/*
 * Supplies the page views for an image carousel built on the banner library's BaseBanner, one page
 * per banner entry in the inherited list. Each page shows the entry's picture cropped to fill,
 * with a corner radius of 0. A tap passes the entry to MainTabPresenter.handleBannerType and
 * records a click_home_banner event. No indicator or title handling is provided.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class MainBannerImageBanner extends BaseBanner<BannerTypeResult, MainBannerImageBanner> {

	private Context mContext;
	public MainBannerImageBanner(Context context) {
		this(context, null, 0);
		mContext = context;
	}

	public MainBannerImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;

	}

	public MainBannerImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	public View onCreateItemView(int position) {
		View inflate = View.inflate(context, R.layout.adapter_simple_image, null);

		// A position outside the list still returns the inflated layout, just with no picture and
		// no click listener.
		if (list.size() > position) {
			ImageView iv = ViewUtils.findView(inflate, R.id.iv);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BannerTypeResult bannerResult = list.get(position);
			// An entry with no picture is left blank but still gets the click listener below,
			// which itself ignores a null entry.
			if (bannerResult != null && bannerResult.pic != null) {
				ImageDisplayUtils.displayRounded(mContext, iv, bannerResult.pic,0);
			}

			final BannerTypeResult item = bannerResult;
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item != null) {
						MainTabPresenter.handleBannerType(mContext, item);
						EventTracker.getInstance().trackEvent(mContext, "click_home_banner");
					}
				}
			});
		}
		return inflate;
	}

	@Override
	public View onCreateIndicator() {
		return null;
	}

	@Override
	public void setCurrentIndicator(int position) {

	}

	@Override
	public void onTitleSlect(TextView tv, int position) {

	}
}
