/*
 * Lists the top-level category entities of a Category result, one row each, and highlights the row
 * at selectItem. setCategoryData replaces the whole result and setSelectItem moves the highlight.
 * Both call notifyDataSetChanged, so getView reruns with the new state.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.category.Category;

public class CategoryParentAdapter extends BaseAdapter {
	private Context mContext;
	private Category mCategory;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public CategoryParentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setCategoryData(Category category) {
		this.mCategory = category;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is 0 when there is no Category yet or its category list is null.
		if (mCategory == null || mCategory.getResult().getCategory() == null) {
			return 0;
		}
		return mCategory.getResult().getCategory().size();
	}

	@Override
	public Category.ResultEntity.CategoryEntity getItem(int position) {
		if (mCategory == null)
			return null;
		return mCategory.getResult().getCategory().get(position);
	}

	@Override
	public long getItemId(int position) {
		if (mCategory == null)
			return 0L;
		// The row id is the entity's own id, not its position.
		return mCategory.getResult().getCategory().get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_parent, null, false);
			holder = new ViewHolder();
			holder.category_name = (TextView) convertView.findViewById(R.id.category_name);
			holder.line_bottom = (TextView) convertView.findViewById(R.id.rela_bottom);
			holder.line_bottom_red = (TextView) convertView.findViewById(R.id.line_bottom_red);
			holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep their last styling, so both branches set both bottom lines and the
		// text colour. The selected row hides line_bottom, shows the red line and uses
		// bg_red_normal.
		if (position == selectItem) {
			holder.line_bottom.setVisibility(View.GONE);
			holder.line_bottom_red.setVisibility(View.VISIBLE);
			holder.category_name.setTextColor(mContext.getResources().getColor(R.color.bg_red_normal));
		} else {
			holder.line_bottom.setVisibility(View.VISIBLE);
			holder.line_bottom_red.setVisibility(View.GONE);
			holder.category_name.setTextColor(mContext.getResources().getColor(R.color.color_999));
		}

		holder.category_name.setText(getItem(position).getName());

		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	/**
	 * Holds the views found once when a row is inflated, and is reused through the view tag.
	 */
	private static class ViewHolder {
		public TextView category_name;
		public TextView line_bottom;
		public TextView line_bottom_red;
		public ImageView img_category;

	}
}
