/*
 * Builds carousel pages for home-page sale entries, each holding a LoopedImageView that cycles
 * through the entry's pictures on its own timer. Tapping the looping image records a
 * click_home_sale event and then opens the sale section screen for that entry.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.SaleItemResult;
import com.cylator.android.ui.activity.MaintabSalePartActivity;
import com.cylator.android.utils.EventTracker;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class MainHomeSaleBanner extends BaseBanner<SaleItemResult, MainHomeSaleBanner> {

	private Context mContext;
	private ImageView iv_sale_item_banner;

	public MainHomeSaleBanner(Context context) {
		this(context, null, 0);
		mContext = context;
	}

	public MainHomeSaleBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public MainHomeSaleBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	public View onCreateItemView(int position) {
		View rootView = View.inflate(mContext, R.layout.item_maintab_sale_view, null);
		// Out-of-range positions return the bare layout with no images and no listener.
		if (list.size() > position) {
			RelativeLayout group_item_maintab_sale = (RelativeLayout) rootView.findViewById(R.id.group_item_maintab_sale);
			LoopedImageView loopImageView = (LoopedImageView) rootView.findViewById(R.id.iv_loop);
			SaleItemResult subSaleItem = list.get(position);
			// Handing over the list shows a picture at once and starts the loop right away. A null
			// or empty list leaves the image blank and starts nothing.
			loopImageView.setPicList(subSaleItem.pic);
			loopImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.getInstance().trackEvent(mContext, "click_home_sale");
					MaintabSalePartActivity.launch(mContext, subSaleItem);
				}
			});
		}

		return rootView;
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
