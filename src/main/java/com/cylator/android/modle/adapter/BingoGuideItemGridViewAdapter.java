/*
 * Shows one category's brands as a grid of cells that toggle on click. setAllData stores the
 * shared selection map, keyed by brand index, before the list. getView sizes each cell from the
 * screen width, loads the banner and the logo, and shows the mask and checkbox from the map. A
 * click flips that position's entry, updates the cell's views directly and reports the whole map
 * with the brand id and new state to SelectedChangeView.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.List;

public class BingoGuideItemGridViewAdapter extends AbstractBaseAdapter {

	private SelectedChangeView selectedChangeView;

	private HashMap<Integer,Boolean> isSelected;

	BingoGuideItemGridViewAdapter(Context context){
		super(context);
	}

	/**
	 * The map must hold an entry for every position in data, because getView unboxes
	 * isSelected.get(position) directly.
	 */
	public void setAllData(List data,HashMap<Integer,Boolean> isSelected){
		this.isSelected=isSelected;
		setListData(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bingo_brand_guide_gridview,null);
		}
		final BrandItemResult brandItemResult = (BrandItemResult) getItem(position);
		RelativeLayout vg_root = CachedViewFinder.findViewCached(convertView,R.id.vg_root);
		// Half the screen width after 30dp is taken off; on a 1080px screen at 3x density, 30dp is
		// 90px, giving (1080 - 90) / 2 = 495. This is passed with 1.875f to set the cell height.
		float width = (AppUtils.getScreenWidth()- AndroidUtils.dpToPx(30,context))/2;
		ViewSizeUtils.setViewHeight(context,vg_root,width,0,1.875f);
		final ImageView iv_pic = CachedViewFinder.findViewCached(convertView,R.id.iv_pic);
		ImageView iv_circle_pic = CachedViewFinder.findViewCached(convertView,R.id.iv_circle_pic);
		final ImageView iv_select = CachedViewFinder.findViewCached(convertView,R.id.iv_select);
		final TextView tv_mask = CachedViewFinder.findViewCached(convertView,R.id.tv_mask);
		ImageDisplayUtils.displayImageRoundedRadius(brandItemResult.banner,iv_pic,5);
		// Square logos get a 1dp margin and a circle image; other logos get a 10dp margin and the
		// random-color faded display. If anything here throws, such as the cast of the layout
		// params, the logo falls back to a circle image without new margins.
		try {
			int padding ;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_circle_pic.getLayoutParams();
			if (brandItemResult.isSquare) {
				padding = AndroidUtils.dpToPx(1,context);
				ImageDisplayUtils.displayCircleImage(brandItemResult.logo,iv_circle_pic);
			}else{
				padding = AndroidUtils.dpToPx(10,context);
				ImageDisplayUtils.displayRandomColorFaded(brandItemResult.logo,iv_circle_pic);
			}
			layoutParams.setMargins(padding,padding,padding,padding);
			iv_circle_pic.setLayoutParams(layoutParams);
		} catch (Exception e) {
			ImageDisplayUtils.displayCircleImage(brandItemResult.logo,iv_circle_pic);
		}
		//设置选中与否
		if (isSelected.get(position)) {
			tv_mask.setVisibility(View.GONE);
			iv_select.setImageResource(R.drawable.icon_bingo_cb_selected);
		}else{
			tv_mask.setVisibility(View.VISIBLE);
			iv_select.setImageResource(R.drawable.icon_bingo_cb_unselected);
		}
		final int brandId = brandItemResult.id;
		vg_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click flips this position's entry in the shared map and updates this cell's
				// views without a data-set change. The listener then gets the whole map with the
				// brand id and new state.
				if (isSelected.get(position)) {
					isSelected.put(position,false);
					setIsSelected(isSelected);
					tv_mask.setVisibility(View.VISIBLE);
					iv_select.setImageResource(R.drawable.icon_bingo_cb_unselected);
					if (selectedChangeView!=null) {
						selectedChangeView.onSelectedChange(isSelected,brandId,false);
					}

				} else {
					isSelected.put(position,true);
					setIsSelected(isSelected);
					tv_mask.setVisibility(View.GONE);
					iv_select.setImageResource(R.drawable.icon_bingo_cb_selected);
					if (selectedChangeView!=null) {
						selectedChangeView.onSelectedChange(isSelected,brandId,true);
					}

				}
			}
		});

		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map reference; the click handler passes the map it already holds.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public void addSelectedChangeView(SelectedChangeView selectedChangeView){
		this.selectedChangeView = selectedChangeView;
	}

	/**
	 * Reports a toggle: the full map, the brand's id and whether it is now selected.
	 */
	public interface SelectedChangeView{
		void onSelectedChange(HashMap<Integer,Boolean> isSelected,int brandId,boolean selected);
	}
}
