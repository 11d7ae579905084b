/*
 * Single-choice list for picking a gift in a cart dialog. setListData takes the starting selection
 * from the items' isChoose flags, and setSelectPosition and clearSelect change it. getView shows a
 * selected or unselected icon by comparing each row with mSelectPosition, and getSelectPosition
 * lets the dialog read the choice back.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.GiftAttrResult;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.CachedViewFinder;

import java.util.List;

public class CartSelectGiftDialogAdapter extends AbstractBaseAdapter<GiftAttrResult> {

	/**
	 * -1 means no gift is selected.
	 */
	private int mSelectPosition = -1;

	public CartSelectGiftDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public void setListData(List<GiftAttrResult> list) {
		// If several items are chosen, the last one wins; if none is, mSelectPosition keeps its
		// earlier value.
		for (int i = 0; i < list.size(); i++){
			GiftAttrResult result = list.get(i);
			if (result.isChoose) {
				mSelectPosition = i;
			}
		}
		super.setListData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_gift_dialog_list, null);
		}
		GiftAttrResult result = (GiftAttrResult) getItem(position);
		TextView tv_name = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_name);
		ImageView iv_select = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_select);
		// A blank name skips setText, so the row keeps whatever text its view already held.
		if (!TextViewUtils.isBlankText(result.giftName)){
			tv_name.setText(result.giftName);
		}
		if (position == mSelectPosition){
			iv_select.setImageResource(R.drawable.icon_cash_reason_selected);
		}else{
			iv_select.setImageResource(R.drawable.icon_cash_reason_unselect);
		}
		return convertView;
	}

	public void setSelectPosition(int position) {
		this.mSelectPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectPosition(){
		return mSelectPosition;
	}

	public void clearSelect(){
		mSelectPosition = -1;
		notifyDataSetChanged();
	}

}
