/*
 * Renders each cell of a category grid as one text view showing a ProductCategorySubItem's name,
 * in red when the item is marked hot and in grey otherwise. Items come from the
 * AbstractBaseAdapter list. disableBackground, set before binding, strips the text view's
 * background on every bind.
 */
package com.cylator.android.modle;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductCategorySubItem;
import com.cylator.android.utils.CachedViewFinder;

/**
 * 分类 grid view
 */

public class CategoryItemGridViewAdapter extends AbstractBaseAdapter {

	public CategoryItemGridViewAdapter(Context context) {
		super(context);
	}

	private boolean disableBackground;

	public void disableBackground(boolean disableBackground) {
		this.disableBackground = disableBackground;
	}

	@TargetApi(16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no view is recycled; the text view is then found through
		// CachedViewFinder.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_view, null);
		}
		
		ProductCategorySubItem item = (ProductCategorySubItem) getItem(position);
		TextView textView = CachedViewFinder.field(convertView, R.id.tv_item);
		// An empty name skips both the text and the colour update.
		if (!TextUtils.isEmpty(item.name)) {
			
			textView.setText(item.name);
			
			if(item.isHot){
				textView.setTextColor(AppUtils.getColor(R.color.red_cylator));
			}else{
				textView.setTextColor(AppUtils.getColor(R.color.color_999));
			}
			
		}

		if (disableBackground) {
			// setBackground exists only from API 16, so older devices clear it through the
			// deprecated setBackgroundDrawable; @TargetApi(16) marks this for lint.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				textView.setBackgroundDrawable(null);
			} else {
				textView.setBackground(null);
			}
		}

		return convertView;
	}
}
