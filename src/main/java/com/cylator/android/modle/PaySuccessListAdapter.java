/*
 * Lists the orders just paid. Each row is numbered from 1 and shows the shop name and order number
 * after their localized titles. Its detail link opens OrderDetailActivity for that order number.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.OrderInfoResult;
import com.cylator.android.ui.activity.OrderDetailActivity;
import com.cylator.android.utils.CachedViewFinder;

public class PaySuccessListAdapter extends AbstractBaseAdapter {

	public PaySuccessListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_pay_success_list, null);
		}
		final OrderInfoResult itemResult = (OrderInfoResult)getItem(position);
		
		final TextView countTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_count_tag);
		final TextView shipTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_ship);
		final TextView orderNumTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_order_num);
		final TextView detailTxt = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_detail);
		
		// Positions count from 0, so the first row shows "1".
		countTxt.setText((position+1)+"");
		shipTxt.setText(AppUtils.getString(R.string.pay_site_title)+itemResult.shopName);
		orderNumTxt.setText(AppUtils.getString(R.string.pay_order_num_title)+itemResult.orderNumber);
		
		// The click listener is replaced on every bind, so a reused row opens the order it
		// currently shows, not the one it showed before.
		detailTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderDetailActivity.launch(context,  itemResult.orderNumber);
			}
		});
		return convertView;
	}

}
