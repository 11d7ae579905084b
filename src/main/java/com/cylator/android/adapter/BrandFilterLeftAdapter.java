/*
 * Drives the left column of a two-pane brand filter. Each row shows one BrandFilterBean's name;
 * the row at mSelectPosition gets a white background and the others a light grey one. Loading a
 * new list clears the selection, setSelectPosition marks a row and redraws, and getSelectType
 * reads back the type of the marked row.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandFilterBean;
import com.cylator.android.utils.CachedViewFinder;

import java.util.List;

public class BrandFilterLeftAdapter extends AbstractBaseAdapter{

	/**
	 * Index of the highlighted row, or -1 for none; it is protected so subclasses can read it.
	 */
	protected int mSelectPosition;

	public BrandFilterLeftAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListData(List list) {
		// The selection is reset before loading, so an index from the old list never highlights a
		// row in the new one.
		mSelectPosition = -1;
		super.setListData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_brand_filter_left, null);
		}
		BrandFilterBean brandFilterBean = (BrandFilterBean) getItem(position);
		if (brandFilterBean != null) {
			ViewGroup vg_left = (ViewGroup) CachedViewFinder.findViewCached(convertView,R.id.vg_left);
			View point = CachedViewFinder.findViewCached(convertView,R.id.point_filter);
			TextView tv_filter_name = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_filter_name);
			tv_filter_name.setText(brandFilterBean.name);
			if (mSelectPosition == position){
				vg_left.setBackgroundColor(AppUtils.getColor(R.color.white));
			}else{
				vg_left.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
			}
			// The point indicator is hidden on every row, selected or not.
			point.setVisibility(View.GONE);

		}
		return convertView;
	}

	public void setSelectPosition(int selectPosition) {
		this.mSelectPosition = selectPosition;
		notifyDataSetChanged();
	}

	/**
	 * 获取当前选中项的筛选类型，未选中时返回0
	 * @return
	 */
	public int getSelectType(){
		// 0 is returned when nothing is selected, when the index is past the end of the list, or
		// when the item is null.
		int filterType = 0;
		if (mSelectPosition != -1 && mSelectPosition < this.getCount()){
			BrandFilterBean filterBean = (BrandFilterBean) getItem(mSelectPosition);
			if (filterBean != null){
				filterType = filterBean.type;
			}
		}
		return filterType;
	}

}
