/*
 * Renders sort options as rows of text with a check image shown only on the row at mClickPosition.
 * setClickPosition moves the mark and calls notifyDataSetChanged so every visible row is rebound.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.SortResult;
import com.cylator.android.utils.CachedViewFinder;

public class ProductSortAdapter extends AbstractBaseAdapter {

	/**
	 * Starts at 0, so the first option is marked before any click.
	 */
	private int mClickPosition = 0;

	public ProductSortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_product_sort, null);
		}
		SortResult item = (SortResult) getItem(position);

		// A null item leaves the recycled view's text and mark unchanged.
		if (item != null) {
			TextView sortText = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_sort_text);
			sortText.setText(item.text);
			ImageView iv_select = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_select);
			if (mClickPosition == position) {
				iv_select.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's space, so text on unmarked rows
				// lines up with the marked one.
				iv_select.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	public void setClickPosition(int position) {
		this.mClickPosition = position;
		notifyDataSetChanged();
	}
}
