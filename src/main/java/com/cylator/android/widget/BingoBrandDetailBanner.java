/*
 * A BaseBanner of BannerTypeResult items. For each page the base class asks for a view; it is
 * inflated from item_pic_banner with its bottom line hidden and the item's pic loaded. A tap on
 * the picture hands the item to MainTabPresenter.handleBannerType. No indicator or title is drawn,
 * so those hooks return null or do nothing.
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
import com.cylator.android.utils.ImageDisplayUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class BingoBrandDetailBanner extends BaseBanner<BannerTypeResult, BingoBrandDetailBanner> {
	/**
	 * Context used to inflate page views; every constructor ends up setting it.
	 */
	private Context mContext;

	public BingoBrandDetailBanner(Context context) {
		this(context, null, 0);
		this.mContext = context;
	}

	public BingoBrandDetailBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}

	public BingoBrandDetailBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override public View onCreateItemView(int position) {
		View inflate = View.inflate(mContext, R.layout.item_pic_banner, null);
		// When the position is past the end of the list, the bare inflated layout is returned with
		// no picture or click handler.
		if (list.size() > position) {
			final BannerTypeResult item = list.get(position);
			inflate.findViewById(R.id.line_banner_bottom).setVisibility(View.GONE);
			ImageView iv_pic = (ImageView) inflate.findViewById(R.id.iv_pic);
			ImageDisplayUtils.displayImage(item.pic, iv_pic);
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainTabPresenter.handleBannerType(context, item);
				}
			});
		}

		return inflate;
	}

	@Override public View onCreateIndicator() {
		return null;
	}

	@Override public void onTitleSlect(TextView tv, int position) {

	}

	@Override public void setCurrentIndicator(int position) {

	}
}
