/*
 * Lists the sub-entities of one category, with a synthetic first entry named by the filter_all
 * string, and highlights the row at selectItem. The adapter owns its list: setCategoryData
 * rebuilds it from the caller's list, and clear empties it. Both notify the list view, as does
 * setSelectItem.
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
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.category.Category;

import java.util.ArrayList;
import java.util.List;

public class CategorySonAdapter extends BaseAdapter {
	private Context mContext;
	private List<Category.ResultEntity.CategoryEntity.SubsEntity> sonsEntity = new ArrayList<Category.ResultEntity.CategoryEntity.SubsEntity>();
	/**
	 * Defaults to 0, which after setCategoryData is the "all" entry, so that row starts
	 * highlighted.
	 */
	private int selectItem;

	public CategorySonAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setCategoryData(List<Category.ResultEntity.CategoryEntity.SubsEntity> sonsEntity) {
		// Clearing first keeps repeated calls from piling up entries. A null argument leaves the
		// list empty, with no "all" entry, so getCount is 0.
		this.sonsEntity.clear();
		if (sonsEntity != null) {
			Category.ResultEntity.CategoryEntity.SubsEntity subsEntity = new Category.ResultEntity.CategoryEntity.SubsEntity();
			subsEntity.setName(AppUtils.getString(R.string.filter_all));
			// The "all" entry is put into the adapter's own list; the caller's list is left as it is.
			// For example, 3 entries give getCount() 4, and position 1 is the first
			// real entry.
			this.sonsEntity.add(subsEntity);
			this.sonsEntity.addAll(sonsEntity);
		}

		notifyDataSetChanged();
	}

	public void clear() {
		this.sonsEntity.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return sonsEntity == null ? 0 : sonsEntity.size();
	}

	@Override
	public Category.ResultEntity.CategoryEntity.SubsEntity getItem(int position) {

		// Returns null for a position at or past the end instead of throwing. For example, with 4
		// entries position 4 gives null.
		return sonsEntity == null ? null : sonsEntity.size() > position ? sonsEntity.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Uses the same row layout and highlight styling as CategoryParentAdapter.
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

	private static class ViewHolder {
		public TextView category_name;
		public TextView line_bottom;
		public TextView line_bottom_red;
		public ImageView img_category;

	}
}
