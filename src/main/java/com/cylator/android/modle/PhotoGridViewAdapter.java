/*
 * Grid adapter for choosing photos. Items of type 1 show a take-photo cell, and items of type 2
 * show a local image with a check toggle. The checked state of each position is kept in
 * isSelected, and the selected counter may not grow past leftNum. Each check or uncheck is
 * reported to ICheckedPhotoView with its position. Cells are square, one third of the screen width
 * after 48dp of padding. setPhotoList resets all flags and the counter, while updatePhotoList
 * keeps them.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.PhotoItem;
import com.cylator.android.ui.interfaces.ICheckedPhotoView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.LocalimageLoaderUtil;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<PhotoItem> photoList;
	private WindowManager windowManager;
	private int screenWidth;
	/**
	 * Upper limit for checked photos; selected holds the current count.
	 */
	private int leftNum = 0;
	private int selected = 0;
	/**
	 * Keyed by position. Every type-2 position shown needs an entry, because get(position) is
	 * unboxed to boolean when the cell is drawn or clicked.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Map<Integer,Boolean> isCheckMap = new HashMap<Integer,Boolean>();
	private ICheckedPhotoView iCheckedPhotoView;
	public PhotoGridViewAdapter(Context context,List<PhotoItem> photoList,int leftNum,ICheckedPhotoView iCheckedPhotoView) {
		this.photoList = photoList;
		this.leftNum = leftNum;
		this.context = context;
		this.iCheckedPhotoView = iCheckedPhotoView;
		screenWidth = AppUtils.getScreenWidth();
		isSelected = new HashMap<>();
		initCheckedData();
	}
	// 初始化isSelected的数据
    private void initCheckedData() {
       if(photoList!=null){
    	   for (int i = 0; i < photoList.size(); i++) {
   			// Only indices 0 to size-1 are set to false; keys beyond a shorter new list are left
   			// as they were.
   			getIsSelected().put(i, false);
    	   }
            
       }
    }
	public void setPhotoList(List<PhotoItem> photoList){
		this.photoList = photoList;
		// Flags and counter are reset together, so a new list starts with nothing checked.
		initCheckedData();
		selected = 0;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Flags and counter stay keyed by position, so they still apply to whatever photo now sits at
	 * each index.
	 */
	public void updatePhotoList(List<PhotoItem> photoList){
		this.photoList = photoList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoItem photoItem = photoList.get(position);
		int type = getItemViewType(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pick_photo, null);
		}

		RelativeLayout photoLayout = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.group_take_photo);
		RelativeLayout imgLayout = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.group_pick_photo);
		
		int padding = AndroidUtils.dpToPx(48,context);
		// For example, on a 1080px screen where 48dp is 144px, each cell is (1080 - 144) / 3 =
		// 312px wide and high.
		final int width = (screenWidth - padding) / 3;
		LogUtils.logDebug("leftNum-------"+leftNum);
		if(type == 1){
			photoLayout.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParas = photoLayout.getLayoutParams();
			layoutParas.width = width;
			layoutParas.height = width;
			photoLayout.setLayoutParams(layoutParas);
		}else if(type == 2){
			photoLayout.setVisibility(View.GONE);
			imgLayout.setVisibility(View.VISIBLE);
			final ImageView imageView = (ImageView)CachedViewFinder.findViewCached(convertView, R.id.iv_pick_photo);
			final ImageView iv_selected = (ImageView)CachedViewFinder.findViewCached(convertView, R.id.iv_selected);
			this.setSelectedView(iv_selected, getIsSelected().get(position));
			iv_selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// At the limit, clicking an unchecked photo only redraws it as unchecked and
					// shows a toast; checked photos can still be unchecked. With leftNum 2 and two
					// photos checked, a third is refused.
					if (selected == leftNum && !getIsSelected().get(position)) {
						setSelectedView(iv_selected,false);
						ToastUtils.showToast(AppUtils.getString(R.string.toast_select_comment_pic_limit));
					} else {
						boolean bl = getIsSelected().get(position);
						if(bl){
							iCheckedPhotoView.haveCancelPhoto(position);
							setSelectedView(iv_selected, !bl);
							isSelected.put(position, false);
							setIsSelected(isSelected);
							// The guard keeps the counter from dropping below zero.
							if(selected>0){
								selected--;
							}
							
						}else{
							iCheckedPhotoView.haveCheckedPhoto(position);
							setSelectedView(iv_selected, !bl);
							isSelected.put(position, true);
							setIsSelected(isSelected);
							selected++;
						}
					}
				}
			});
		
			ViewGroup.LayoutParams layoutParas = imageView.getLayoutParams();
			layoutParas.height = width;
			layoutParas.width = width;
			imageView.setLayoutParams(layoutParas);
			// Loads the image from its local file path through the shared LocalimageLoaderUtil
			// instance requested with LIFO order.
			LocalimageLoaderUtil.getInstance(3, LocalimageLoaderUtil.Type.LIFO).loadImage(photoItem.getPath(), imageView);
		}
		
		return convertView;
	}
	
	 public void setSelectedView(ImageView view, boolean isSelected) { 
		 if(isSelected){
			 view.setImageResource(R.drawable.icon_pick_photo_checked);
		 }else{
			 view.setImageResource(R.drawable.icon_pick_photo_uncheck);
		 }
	 }
	 
	 @Override
	public int getItemViewType(int position) {
		// The view type comes straight from PhotoItem.getType. getView handles only 1 and 2; any
		// other value leaves the inflated or reused view unchanged.
		return photoList.get(position).getType();
	}

	
	 public HashMap<Integer, Boolean> getIsSelected() {
	        return isSelected;
	  }


	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
	  this.isSelected = isSelected;
	}
	
}
