/*
 * Builds carousel pages for recommended topics, one cropped banner image per entry in BaseBanner's
 * list. Tapping an image opens the special detail screen for that entry's id and then records a
 * click_home_recommend event. No indicator, indicator update or title handling is supplied.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.RecommendResult;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class MainRecommendBannerImageBanner extends BaseBanner<RecommendResult, MainRecommendBannerImageBanner> {

	private Context mContext;
	private int bannerType = 0;

	public MainRecommendBannerImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;

	}

	public MainRecommendBannerImageBanner(Context context) {
		this(context, null, 0);
		mContext = context;
	}

	public MainRecommendBannerImageBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	@Override
	public View onCreateItemView(int position) {
		View inflate = View.inflate(context, R.layout.adapter_simple_image, null);

		// Out-of-range positions return the inflated layout without an image or listener.
		if (list.size() > position) {
			ImageView iv = ViewUtils.findView(inflate, R.id.iv);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final RecommendResult item = list.get(position);
			// Entries must be non-null here, since item.banner is read without a check, unlike the
			// home image banner, which tests its entry first.
			ImageDisplayUtils.displayRandomColorFaded(item.banner, iv);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SpecialDetailActivity.launch(mContext, item.id);
					EventTracker.getInstance().trackEvent(mContext, "click_home_recommend");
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
