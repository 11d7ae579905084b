/*
 * Keeps multi-select state for the right column of a brand filter, where row 0 acts as an "all"
 * option. A SparseArray of flags keyed by row index is rebuilt by setListData, flipped by
 * setSelectPosition and reset by clearSelectData. getView draws the selected icon and red text for
 * flagged rows, and getSelectMap hands the same array to callers.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandFilterBean;
import com.cylator.android.utils.CachedViewFinder;

import java.util.List;

public class BrandFilterListAdapter extends AbstractBaseAdapter{

	/**
	 * Maps each row index to its selected flag; after setListData it holds one entry for every
	 * index from 0 to size-1.
	 */
	private SparseArray<Boolean> mSelectId;
	private int type;

	public BrandFilterListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListData(List list) {
		super.setListData(list);
		// The flags are rebuilt on every call and sized to the new list, with nothing selected.
		if (mSelectId == null){
			mSelectId = new SparseArray<>();
		}
		mSelectId.clear();
		for (int i = 0; i < list.size(); i++){
			mSelectId.put(i,false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_brand_filter_right, null);
		}
		BrandFilterBean.FilterDetailBean filterBean = (BrandFilterBean.FilterDetailBean) getItem(position);
		if (filterBean != null) {
			TextView tv_filter_name = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_filter_name);
			ImageView iv_filter_select = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_filter_select);
			tv_filter_name.setText(filterBean.name);
			// Reads this row's flag; an entry exists for every index because setListData filled
			// them all.
			if (mSelectId.get(position)){
				iv_filter_select.setImageResource(R.drawable.icon_brand_filter_selected);
				tv_filter_name.setTextColor(AppUtils.getColor(R.color.red_cylator));
			}else{
				iv_filter_select.setImageResource(R.drawable.icon_brand_filter_unselect);
				tv_filter_name.setTextColor(AppUtils.getColor(R.color.color_333));
			}

		}
		return convertView;
	}

	/**
	 * Row 0 and the other rows exclude each other, and then the tapped row is toggled. Example:
	 * with flags 2 and 3 on, tapping 0 clears 2 and 3 and turns 0 on. Tapping 2 while 0 is on
	 * turns 0 off and 2 on, and tapping 2 again turns it off.
	 */
	public void setSelectPosition(int position) {
		if (position == 0){//如果当前选择全部后，其他多级选择项会清空
			for (int i = 0; i < mSelectId.size(); i++){
				if (i != 0){
					mSelectId.put(i,false);
				}
			}
		}else{
			mSelectId.put(0,false);//当选择其他选项时，全部选项不会被选中
		}
		if (mSelectId.get(position)){
			mSelectId.put(position,false);
		}else{
			mSelectId.put(position,true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空所以选择项
	 */
	public void clearSelectData(){
		if (mSelectId != null){
			// Each existing index is set to false rather than removed, so getView still finds an
			// entry for every row.
			for (int i = 0; i < mSelectId.size(); i++){
				mSelectId.put(i,false);
			}
		}
		notifyDataSetChanged();
	}

	public SparseArray<Boolean> getSelectMap(){
		// Returns the live array, not a copy, so later taps change what the caller holds.
		return mSelectId;
	}

}
