/*
 * Lists sort choices as text rows and colours the one at selectItem differently from the rest.
 * setSortEntitys and setSelectItem each trigger a full redraw. The colour is chosen per row in
 * getView by comparing the row's position with selectItem.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.productlist.ProductListData;

import java.util.List;

/**
 * The sort choices of the product list, one text row each. One row at a time is highlighted.
 */
public class OrderByAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductListData.ResultEntity.FilterEntity.SortEntity.ListEntity> sortEntitys;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectItem = -1;

	public OrderByAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setSortEntitys(List<ProductListData.ResultEntity.FilterEntity.SortEntity.ListEntity> sortEntitys) {
		this.sortEntitys = sortEntitys;
		notifyDataSetChanged();
	}

	public void setSelectItem(int selectItem) {
		// Setting 2 gives the third row bg_red_normal and every other row color_333 on the same
		// redraw; a value outside the list highlights no row.
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sortEntitys == null ? 0 : sortEntitys.size();
	}

	@Override
	public ProductListData.ResultEntity.FilterEntity.SortEntity.ListEntity getItem(int position) {
		return sortEntitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_by, parent, false);
		}
		// The text colour is set on every bind, because a recycled row may still carry the
		// highlight of its earlier position.
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(getItem(position).getText());
		name.setTextColor(mContext.getResources().getColor(position == selectItem ? R.color.bg_red_normal : R.color.color_333));
		return convertView;
	}
}
