/*
 * Lists sort options by their text and marks the clicked one with a check icon. setClickPosition
 * stores the index and redraws, so getView shows the icon on that row only.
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

public class BrandTabDefaultAdapter extends AbstractBaseAdapter {

	/**
	 * Starts at 0, so the first option is marked before any click.
	 */
	private int mClickPosition = 0;

	public BrandTabDefaultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_brand_tab_default_list, null);
		}
		SortResult sortResult = (SortResult) getItem(position);
		if (sortResult != null) {
			TextView tv_sort_text = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_sort_text);
			tv_sort_text.setText(sortResult.text);
			ImageView iv_select = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_select);
			if (mClickPosition == position){
				iv_select.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned
				// across rows.
				iv_select.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	public void setClickPosition(int clickPosition) {
		this.mClickPosition = clickPosition;
		notifyDataSetChanged();
	}
}
