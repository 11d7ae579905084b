/*
 * Shows a list of products taken from a BingoBrandInfoData, followed by one "more" footer cell.
 * setData stores the whole info object and uses its productList as the item list. getItemCount and
 * getItemViewType add the footer at index data.size(). onCreateViewHolder inflates a layout for
 * each type, and the holder looks up only the views that type needs. onBindViewHolder fills
 * product cells (divider, coupon, image, price tag, name, brand, prices) and wires their clicks to
 * the detail screen, event tracking and the item listener. The footer click hands the info's jump
 * to MainTabPresenter.handleBannerType.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

public class BingoBrandGoodsRecyclerViewAdapter extends RecyclerView.Adapter<BingoBrandGoodsRecyclerViewAdapter.RecvclerViewHolder> {
	/**
	 * Called after a product cell is clicked, with that cell's itemView and its adapter position;
	 * footer clicks never reach it.
	 */
	public interface OnItemClickLitener {

		void onItemClick(View view, int position);

	}

	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * TYPE_NORMAL marks product cells, and TYPE_FOOTER_TEXT is what getItemViewType returns for
	 * the footer position.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_FOOTER_TEXT = 1;// 显示点击更多文字
	private static final int TYPE_FOOTER_EMPTY = 2;// 空的
	/**
	 * Set to the position of the last clicked product, or to the value passed to
	 * setLayoutPosition.
	 */
	private int layoutPosition=0;

	private LayoutInflater mInflater;

	/**
	 * Taken from bingoBrandInfoData.productList; while it is null only the footer is shown.
	 */
	private List<ProductResult> data;
	private BingoBrandInfoData bingoBrandInfoData;
	private Context mContext;

	/**
	 * Holds the most recent holder created; each onCreateViewHolder call overwrites it.
	 */
	private RecvclerViewHolder recvclerViewHolder;

	public BingoBrandGoodsRecyclerViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * runWayData must be non-null because its productList is read directly; a null productList
	 * leaves just the footer item.
	 */
	public void setData(BingoBrandInfoData runWayData) {
		bingoBrandInfoData = runWayData;
		data = bingoBrandInfoData.productList;
		notifyDataSetChanged();
	}


	@Override
	public RecvclerViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		// The product layout is inflated first, so a view type other than the two handled below
		// still gets a view.
		View itemView = mInflater
	                .inflate(R.layout.item_bingo_brand_goods_gallery_view, viewGroup,
	                        false);
		if (viewType == TYPE_FOOTER_TEXT) {
	        itemView = mInflater
	                .inflate(R.layout.item_bingo_brand_goods_gallery_more_view, viewGroup,
	                        false);
		} else if (viewType == TYPE_NORMAL) {
	        itemView = mInflater
	                .inflate(R.layout.item_bingo_brand_goods_gallery_view, viewGroup,
	                        false);
		}
		
		// The holder keeps its view type, so binding branches on the holder rather than on the
		// position.
		recvclerViewHolder = new RecvclerViewHolder(itemView, viewType);

		return recvclerViewHolder;
	}




	@Override
	public void onBindViewHolder(final RecvclerViewHolder recyclerViewHolder, final int i) {
		// A product is bound only when the list exists, the index is inside it and the holder is a
		// product holder; index data.size() is the footer.
		if (data != null && i < data.size() && recyclerViewHolder.viewType== TYPE_NORMAL) {
			final ProductResult fiveDailyBrandItemResult = data.get(i);
			// The left divider belongs only to the first product; it is set both ways because
			// holders are reused for other positions.
			if (i == 0) {
				recyclerViewHolder.tv_line_left.setVisibility(View.VISIBLE);
			} else {
				recyclerViewHolder.tv_line_left.setVisibility(View.GONE);
			}
			// The coupon label stays visible in every case; a blank message clears its text and
			// makes its background transparent, so it keeps its place but shows nothing.
			recyclerViewHolder.tv_coupon_message.setVisibility(View.VISIBLE);
			if (!TextViewUtils.isBlankText(fiveDailyBrandItemResult.couponMessage)) {
				recyclerViewHolder.tv_coupon_message.setText(fiveDailyBrandItemResult.couponMessage);
				recyclerViewHolder.tv_coupon_message.setBackgroundColor(AppUtils.getColor(R.color.yellow_old20));
			} else {
				recyclerViewHolder.tv_coupon_message.setText("");
				recyclerViewHolder.tv_coupon_message.setBackgroundColor(AppUtils.getColor(R.color.transparent));
			}
			ImageDisplayUtils.displayImageWithProgressAndEmpty(fiveDailyBrandItemResult.pic, recyclerViewHolder.iv_product_pic, recyclerViewHolder.pb_img);
			// priceType 0 or less hides the tag. 1 shows the new tag and hides the discount row. 2
			// shows discount at 11sp with the discount suffix. 3 shows againDropRmbPrice at 9sp
			// with the yuan suffix and shows tv_discount_ex. Values above 3 match no branch, so
			// only the two views set just below change.
			if (fiveDailyBrandItemResult.priceType>0) {
				recyclerViewHolder.rela_tag.setVisibility(View.VISIBLE);
				recyclerViewHolder.line_discount.setVisibility(View.VISIBLE);
				if (fiveDailyBrandItemResult.priceType==1) {
					recyclerViewHolder.line_discount.setVisibility(View.GONE);
					recyclerViewHolder.tv_new_tag.setVisibility(View.VISIBLE);
				}else if (fiveDailyBrandItemResult.priceType==2) {
					recyclerViewHolder.line_discount.setVisibility(View.VISIBLE);
					recyclerViewHolder.tv_new_tag.setVisibility(View.GONE);
					recyclerViewHolder.tv_discount_ex.setVisibility(View.GONE);
					// With priceType 2, a blank discount hides the whole tag even though priceType
					// is above 0.
					if (!TextViewUtils.isBlankText(fiveDailyBrandItemResult.discount)) { //处理人民币的折扣标签
						recyclerViewHolder.rela_tag.setVisibility(View.VISIBLE);
						recyclerViewHolder.tv_discount_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
						recyclerViewHolder.tv_discount_tag.setText(fiveDailyBrandItemResult.discount);
						recyclerViewHolder.tv_discount_extra.setText(AppUtils.getString(R.string.discount));
					}else{
						recyclerViewHolder.rela_tag.setVisibility(View.GONE);
					}
				}else if (fiveDailyBrandItemResult.priceType == 3){
					recyclerViewHolder.line_discount.setVisibility(View.VISIBLE);
					recyclerViewHolder.tv_new_tag.setVisibility(View.GONE);
					recyclerViewHolder.tv_discount_ex.setVisibility(View.VISIBLE);
					if (!TextViewUtils.isBlankText(fiveDailyBrandItemResult.againDropRmbPrice)) { //处理人民币的折扣标签
						recyclerViewHolder.rela_tag.setVisibility(View.VISIBLE);
						recyclerViewHolder.tv_discount_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
						recyclerViewHolder.tv_discount_tag.setText(fiveDailyBrandItemResult.againDropRmbPrice);
						recyclerViewHolder.tv_discount_extra.setText(AppUtils.getString(R.string.yuan));
					} else {
						recyclerViewHolder.rela_tag.setVisibility(View.GONE);
					}
				}

			}else{
				recyclerViewHolder.rela_tag.setVisibility(View.GONE);
			}
			// A blank name leaves this text view unchanged.
			if (!TextViewUtils.isBlankText(fiveDailyBrandItemResult.displayName) ) {
				recyclerViewHolder.tv_product_intro.setText(fiveDailyBrandItemResult.displayName);
			}
			if (fiveDailyBrandItemResult.brandInfo!=null&&!TextViewUtils.isBlankText(fiveDailyBrandItemResult.brandInfo.displayName) ) {
				recyclerViewHolder.tv_brand.setText(fiveDailyBrandItemResult.brandInfo.displayName);
			} else {
				recyclerViewHolder.tv_brand.setText("");
			}
			// Both price views come from rmbPrice; the original-price view is also given
			// originalRmbPrice.
			PriceTextHelper.setFormattedYenPrice(recyclerViewHolder.product_price, fiveDailyBrandItemResult.rmbPrice);
			PriceTextHelper.setFormattedPrice(recyclerViewHolder.product_originalPrice, fiveDailyBrandItemResult.rmbPrice, fiveDailyBrandItemResult.originalRmbPrice);
			// The listener captures i when the cell is bound, and it reads data.get(i) again at
			// click time.
			recyclerViewHolder.rela_product_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutPosition = i;
					// The detail screen opens only when pid parses to a positive number, so a pid
					// of "0" or a blank pid opens nothing. The event is tracked and the listener
					// is called either way.
					if (data.get(i).pid!=null&&!TextViewUtils.isBlankText(data.get(i).pid)&&TextViewUtils.parseIntSafe(data.get(i).pid)>0) {
						ProductDetailActivity.launch(mContext, data.get(i).pid,data.get(i).attrId);
					}
					EventTracker.getInstance().trackEvent(mContext,"click_bingo_product");
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemClick(recyclerViewHolder.itemView, i);
					}
				}
			});

		} else if (recyclerViewHolder.viewType== TYPE_FOOTER_TEXT){
			// The footer opens bingoBrandInfoData.jump; when there is no info or no jump, a click
			// does nothing and no event is tracked.
			recyclerViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bingoBrandInfoData!=null && bingoBrandInfoData.jump!=null) {
						MainTabPresenter.handleBannerType(mContext, bingoBrandInfoData.jump);
						EventTracker.getInstance().trackEvent(mContext,"click_bingo_product_more");
					}

				}
			});
		}
	}


	@Override
	public int getItemCount() {
		// Products plus one footer: 5 products give 6 items, with positions 0 to 4 as products and
		// 5 as the footer. Null data still gives the single footer.
		return data == null ? 1 : data.size() + 1;
	}

	/**
	 * With no data, the only position is the footer. Otherwise only position data.size() is the
	 * footer, and every other position is a product.
	 */
	@Override
	public int getItemViewType(int position) {
		//footer的位置就是 data 的 size() 位置
		if(data == null || position==data.size()){
	        return TYPE_FOOTER_TEXT;
	    }
	    return TYPE_NORMAL;
	}
	

	/**
	 * Replaces any earlier listener; passing null stops the callback.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mylistener) {
		this.mOnItemClickLitener = mylistener;
	}

	/**
	 * Stores the position and rebinds every item.
	 */
	public void setLayoutPosition(int position){
		layoutPosition=position;
		notifyDataSetChanged();
	}

	
	/**
	 * Only the views of the holder's own type are looked up, so the fields of the other type stay
	 * null and binding must check viewType.
	 */
	public class RecvclerViewHolder extends RecyclerView.ViewHolder {
		public int viewType;
		public ImageView iv_more;
		//普通类型
		public RelativeLayout rela_product_root;

		public ImageView iv_product_pic;
		public RelativeLayout rela_tag;
		public TextView product_price;
		public TextView product_originalPrice;
		public TextView tv_product_intro;
		public TextView tv_line_left;
		public TextView tv_discount_tag;
		public TextView tv_discount_extra;
		public LinearLayout line_discount;
		public TextView tv_new_tag;
		public TextView tv_coupon_message;
		public TextView tv_discount_ex;
		public TextView tv_brand;
		public ProgressBar pb_img;


		public RecvclerViewHolder(View itemView, int type) {
			super(itemView);
			viewType = type;
			if (type== TYPE_FOOTER_TEXT) {
				iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
			}else if (type==TYPE_NORMAL) {
				rela_product_root = (RelativeLayout) itemView.findViewById(R.id.rela_product_root);
				iv_product_pic = (ImageView) itemView.findViewById(R.id.iv_product_pic);
				rela_tag = (RelativeLayout) itemView.findViewById(R.id.rela_tag);
				product_price = (TextView) itemView.findViewById(R.id.product_price);
				product_originalPrice = (TextView) itemView.findViewById(R.id.product_originalPrice);
				tv_product_intro = (TextView) itemView.findViewById(R.id.tv_product_intro);

				tv_line_left = (TextView) itemView.findViewById(R.id.tv_line_left);
				tv_discount_tag = (TextView) itemView.findViewById(R.id.tv_discount_tag);
				tv_discount_extra = (TextView) itemView.findViewById(R.id.tv_discount_extra);
				line_discount = (LinearLayout) itemView.findViewById(R.id.line_discount);
				tv_new_tag = (TextView) itemView.findViewById(R.id.tv_new_tag);
				tv_coupon_message = (TextView) itemView.findViewById(R.id.tv_coupon_message);
				tv_discount_ex = (TextView) itemView.findViewById(R.id.tv_discount_ex);
				tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
				pb_img = (ProgressBar) itemView.findViewById(R.id.pb_img);
			}
			
		}
	}




}
