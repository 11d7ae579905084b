/*
 * Renders one editable review row per OrderCommentItemData: product picture, optional brand,
 * rating bar, a comment limited to 100 characters and up to three attached photos. Each edit is
 * written back into the row's item data and also reported, with the row position, to the
 * IProductCommentAdapterView. Only the two-argument constructor sets that view; the one-argument
 * constructor leaves it null. Adding a photo opens TakePhotoActivity with the current photo count
 * and the row position, and deleting a photo only reports the reduced map back without redrawing
 * the row.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.OrderCommentItemData;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.ui.activity.TakePhotoActivity;
import com.cylator.android.ui.interfaces.IProductCommentAdapterView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;

public class OrderCommentListAdapter extends AbstractBaseAdapter {
	private final int MAX_WORDS = 100;
	private IProductCommentAdapterView mProductCommentAdapterView;
	private String orderId;

	public OrderCommentListAdapter(Context context) {
		super(context);
	}

	public OrderCommentListAdapter(Context context,
			IProductCommentAdapterView productCommentAdapterView) {
		super(context);
		this.mProductCommentAdapterView = productCommentAdapterView;
	}

	@Override
	public View getView(final int finalPosition, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so the listeners added
		// below never pile up on a reused view.
		convertView = View.inflate(context, R.layout.item_product_comment_list, null);
		final OrderCommentItemData itemData = (OrderCommentItemData) listData.get(finalPosition);
		ImageView productPicView = (ImageView) convertView.findViewById(R.id.iv_product_pic);
		final EditText et_edit_comment = (EditText) convertView.findViewById(R.id.et_edit_comment);
		et_edit_comment.setTag(finalPosition);
		final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.list_pick_photo);
		ImageView addPhotoView = (ImageView) convertView.findViewById(R.id.iv_add_photo_big);
		final TextView selectedNumView = (TextView) convertView.findViewById(R.id.tv_selected_num_desc);
		final RatingBar rb_item_star = (RatingBar) convertView.findViewById(R.id.rb_item_star);
		TextView brandView = (TextView) convertView.findViewById(R.id.tv_brand);
		
		rb_item_star.setTag(itemData);
		// This replaces the position tag set just above; afterTextChanged casts this tag back to
		// OrderCommentItemData, so it must be the item.
		et_edit_comment.setTag(itemData);
		
		if (!TextUtils.isEmpty(itemData.productInfo.getProductPic())) {
			ImageDisplayUtils.displayRandomColorFaded(itemData.productInfo.getProductPic(), productPicView);
		}
		
		if(!TextUtils.isEmpty(itemData.productInfo.brandName)){
			brandView.setVisibility(View.VISIBLE);
			brandView.setText(itemData.productInfo.brandName);
			et_edit_comment.setHint(AppUtils.getString(R.string.hint_edit_order_comment2));
		}else{
			brandView.setVisibility(View.GONE);
			et_edit_comment.setHint(AppUtils.getString(R.string.hint_edit_order_comment));
		}
		
		// A null map and an empty map are handled the same way, by the else branch below.
		if(itemData.picUrlMap!=null && itemData.picUrlMap.size()>0){
			if(layout.getChildCount() > 0){
				layout.removeAllViews();
			}
			final int size = itemData.picUrlMap.size();
			final int leftNum = 3 - size;
			layout.removeAllViews();
			
			// Each entry becomes a 70dp square thumbnail whose delete icon carries the entry's
			// String key as its tag.
			Iterator iter = itemData.picUrlMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				UpLoadPicUrlResult val = (UpLoadPicUrlResult) entry.getValue();
				final View view = View.inflate(this.context, R.layout.item_comment_photo, null);
				ImageView photoView = (ImageView)view.findViewById(R.id.iv_photo);
				ViewGroup.LayoutParams params = photoView.getLayoutParams();
				int width = AndroidUtils.dpToPx(70,this.context);
				int height = width;
				params.width = width;
				params.height = height;
				photoView.setLayoutParams(params);
			
				ImageView deleteView = (ImageView)view.findViewById(R.id.iv_delete);
				deleteView.setTag(key);
				deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the photo from the item's own map by key and passes the reduced
						// map to the view; the row itself is redrawn only if the view refreshes
						// the list.
						String key = (String)v.getTag();
						itemData.picUrlMap.remove(key);
						mProductCommentAdapterView.updatePicListData(finalPosition,itemData.picUrlMap);
					}
				});
				
				ImageDisplayUtils.displayRandomColorFaded(val.url, photoView);
				layout.addView(view);
			}
			// For example, 2 photos show "2/3" and keep the add button visible, while 3 photos
			// hide it.
			selectedNumView.setText(size+"/3");
			
			if(size < 3){
				addPhotoView.setVisibility(View.VISIBLE);
			}else{
				addPhotoView.setVisibility(View.GONE);
			}
		}else{
			// With no photos, the add button keeps the visibility it has in the inflated layout.
			selectedNumView.setText("0/3");
			if(layout.getChildCount() > 0){
				layout.removeAllViews();
			}
		}

		rb_item_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The rating is rounded up and never falls below 1: 3.5 becomes 4, and 0 becomes
				// 1.
				int ratingNum = (int) Math.ceil(rating);
				if (ratingNum < 1) {
					ratingNum = 1;
				}
				((OrderCommentItemData) rb_item_star.getTag()).ratingNum = ratingNum;
				mProductCommentAdapterView.updateRatingData(finalPosition, ratingNum);
			}
		});

		/** EditText内容变化监听 **/
		et_edit_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				OrderCommentItemData tag = (OrderCommentItemData) et_edit_comment.getTag();
				if (s.length() > 0) {
					// 输入的字符已经超过了限制的大小
					if (s.length() > MAX_WORDS) {
						// Toast提示字数过多
						ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_over));
						int selEndIndex = Selection.getSelectionEnd(s);
						String str = s.toString();
						// 截取新字符串
						String newStr = str.substring(0, MAX_WORDS);
						// setText runs this watcher again. That nested call sees only 100
						// characters, skips the cut and stores the text, and then this outer call
						// stores the same text again.
						et_edit_comment.setText(newStr);
						s = et_edit_comment.getText();
						// 新字符串的长度
						int newLen = s.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = s.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(s, selEndIndex);
					}
					tag.comment = s.toString();
					mProductCommentAdapterView.updateCommentData(finalPosition, s.toString());
				} else {
					// An emptied field is stored as "", never null.
					tag.comment ="";
					mProductCommentAdapterView.updateCommentData(finalPosition, "");
				}
			}
		});

		if (!TextUtils.isEmpty(itemData.comment)) {
			// The watcher is already attached, so filling in the saved comment also reports it
			// back through updateCommentData.
			et_edit_comment.setText(itemData.comment);
		} else {
			et_edit_comment.setText("");
		}

		// The rating listener is attached first, so a saved rating that differs from the bar's
		// current value goes through onRatingChanged. That call rewrites ratingNum as at least 1.
		rb_item_star.setRating((itemData.ratingNum));
		
		addPhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null map counts as zero photos already chosen.
				int num = itemData.picUrlMap != null?itemData.picUrlMap.size():0;
				TakePhotoActivity.launch(context, num, finalPosition);
			}
		});

		return convertView;
	}

}
