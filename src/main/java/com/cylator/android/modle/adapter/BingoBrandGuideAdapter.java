/*
 * Lists brand categories, each with a title, a reset button and a grid of selectable brands.
 * Selection is kept in allSelected: the outer key is the category's list position and the inner
 * key is the brand's index in its brandList. setListData seeds that map from each brand's
 * isFavorite. Each getView builds a new grid adapter over the category's map. When a grid click
 * reports a change, the map is stored back and the brand id and new state go to the
 * GetSelectedBrandId listener.
 */
package com.cylator.android.modle.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.bean.CategoryBrandItemResult;
import com.cylator.android.ui.interfaces.ICategoryBrandChangeView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.widget.MyGridView;

import java.util.HashMap;
import java.util.List;

public class BingoBrandGuideAdapter extends AbstractBaseAdapter {
	private ICategoryBrandChangeView mCategoryBrandChangeView;

	private GetSelectedBrandId getSelectedBrandId;

	/**
	 * Categories whose brand list is null or empty get no entry here.
	 */
	private HashMap<Integer,HashMap<Integer,Boolean>> allSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();

	public BingoBrandGuideAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListData(List data) {
		// The base class must store the list first, because initData reads listData.
		super.setListData(data);
		initData();
	}

	/**
	 * Only adds or replaces entries and never clears them. For example, brands [A favorite, B not]
	 * at position 0 give {0: {0: true, 1: false}}.
	 */
	private void initData(){
		for (int i = 0; i < listData.size(); i++) {
			CategoryBrandItemResult categoryBrandItemResult = (CategoryBrandItemResult) listData.get(i);
			if (categoryBrandItemResult!=null&& categoryBrandItemResult.brandList!=null&&categoryBrandItemResult.brandList.size()>0) {
				List<BrandItemResult> brandItemResultList = categoryBrandItemResult.brandList;
				HashMap<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();
				for (int j = 0; j < brandItemResultList.size(); j++) {
					isSelected.put(j,brandItemResultList.get(j).isFavorite);
				}
				allSelected.put(i,isSelected);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bingo_brand_guide,parent,false);
		}
		final CategoryBrandItemResult categoryBrandItemResult = (CategoryBrandItemResult) getItem(position);
		// A fresh grid adapter is made on every getView, so the grid's selection always comes from
		// allSelected.
		BingoGuideItemGridViewAdapter adapter = new BingoGuideItemGridViewAdapter(context);
		MyGridView gv_brand = CachedViewFinder.findViewCached(convertView,R.id.gv_brand);
		gv_brand.setAdapter(adapter);
		TextView tv_brand_title = CachedViewFinder.findViewCached(convertView,R.id.tv_brand_title);
		final ImageView iv_reset = CachedViewFinder.findViewCached(convertView,R.id.iv_reset);
		tv_brand_title.setText(categoryBrandItemResult.positionName);
		// The reset icon turns one full circle in 800 ms, and the change view is asked to change
		// brands for this category's position.
		iv_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//写旋转动画

				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_reset,"rotation",0f,360f);
				objectAnimator.setDuration(800);
				objectAnimator.start();


				if (mCategoryBrandChangeView!=null) {
					mCategoryBrandChangeView.justChangeBrand(position);
				}
			}
		});
		// The grid receives the category's own map object, and grid clicks change that same
		// object.
		adapter.setAllData(categoryBrandItemResult.brandList,allSelected.get(position));
		adapter.addSelectedChangeView(new BingoGuideItemGridViewAdapter.SelectedChangeView() {
			@Override
			public void onSelectedChange(HashMap<Integer, Boolean> isSelected, int brandId, boolean selected) {
				// Stores the map under this category's position before passing the brand id and
				// its new state on.
				allSelected.put(position,isSelected);
				if (getSelectedBrandId!=null) {
					getSelectedBrandId.onSelectedBrandId(brandId,selected);
				}
			}
		});
		return convertView;
	}

	public void setCategoryBrandChangeView(ICategoryBrandChangeView categoryBrandChangeView) {
		this.mCategoryBrandChangeView = categoryBrandChangeView;
	}

	public HashMap<Integer, HashMap<Integer, Boolean>> getAllSelected() {
		return allSelected;
	}

	/**
	 * Replaces the whole map; later getView calls read from the new one.
	 */
	public void setAllSelected(HashMap<Integer, HashMap<Integer, Boolean>> allSelected) {
		this.allSelected = allSelected;
	}

	public void addGetSelectedBrandId(GetSelectedBrandId getSelectedBrandId){
		this.getSelectedBrandId = getSelectedBrandId;
	}

	public interface GetSelectedBrandId{
		void onSelectedBrandId(int brandId,boolean selected);
	}
}
