/*
 * Builds carousel pages that each summarise one user order: product image, site flag, shop name,
 * logistics path, product count, status text and time. Every page is inflated afresh from
 * item_main_tab_order_banner and filled from the matching entry in BaseBanner's list. Each
 * optional field is hidden when its data is blank. Three tap targets lead elsewhere: the content
 * area opens the order detail, the comment button opens the comment editor, and the more icon
 * opens the order list.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.ui.activity.EditOrderCommentActivity;
import com.cylator.android.ui.activity.OrderDetailActivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class MainBannerOrderBanner extends BaseBanner<UserOrder.ResultEntity, MainBannerOrderBanner> {

	private Context mContext;
	public MainBannerOrderBanner(Context context) {
		this(context, null, 0);
		mContext = context;
	}

	public MainBannerOrderBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;

	}

	public MainBannerOrderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	public View onCreateItemView(int position) {
		View inflate = View.inflate(context, R.layout.item_main_tab_order_banner, null);

		// Out-of-range positions get the bare inflated layout with nothing bound.
		if (list.size() > position) {
			final UserOrder.ResultEntity item = list.get(position);

			RelativeLayout orderContentLayout = ViewUtils.findView(inflate, R.id.rela_order_content);

            ImageView iv_more = ViewUtils.findView(inflate, R.id.iv_more);

			ImageView iv_product = ViewUtils.findView(inflate, R.id.iv_product);
			ImageView img_flag = ViewUtils.findView(inflate, R.id.img_flag);
			SquareLayout product_bg = ViewUtils.findView(inflate, R.id.sl_product_img);

			TextView tv_product_count = ViewUtils.findView(inflate, R.id.tv_product_count);
			TextView tv_time = ViewUtils.findView(inflate, R.id.tv_time);

			TextView tv_site_name = ViewUtils.findView(inflate, R.id.tv_site_name);
			TextView tv_comment = ViewUtils.findView(inflate, R.id.tv_comment_order);

			TextView tv_order_status = ViewUtils.findView(inflate, R.id.tv_order_status);
			TextView tv_address = ViewUtils.findView(inflate, R.id.tv_address);
			if(item.showIndexCommentButton){
				tv_comment.setVisibility(VISIBLE);
			}else{
				tv_comment.setVisibility(GONE);
			}

			//防止重用
			if(item.totalNum >1){
				// Orders with more than one product get the stacked photo background;
				// single-product or empty orders get a transparent one.
				product_bg.setBackgroundResource(R.drawable.bg_tease_product_photo_more);
			}else{
				product_bg.setBackgroundColor(AppUtils.getColor(R.color.transparent));
			}
			ImageDisplayUtils.displayRandomColorFaded(item.flag,img_flag);
			ImageDisplayUtils.displayRandomColorFaded(item.productPic,iv_product);
			if (!TextViewUtils.isBlankText(item.shopName)) {
				if (item.getOrderStatus() != null) {
					// The shop name size follows the status text length, not its own: under 9
					// characters gives 13sp, 9 to 15 gives 11sp, and 16 or more gives 9sp. A
					// 12-character status therefore gives an 11sp name.
					tv_site_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,   item.getOrderStatus().getText().length()<9?13:item.getOrderStatus().getText().length()<16?11:9);
				}
				tv_site_name.setVisibility(View.VISIBLE);
				tv_site_name.setText(item.shopName);
			} else {
				tv_site_name.setVisibility(View.GONE);
			}
			// When a logistics path is present, the site name size is set again from the status
			// length on thresholds 10 and 18, giving 11, 9 or 7sp, and this replaces the size set
			// above.
			if (!TextViewUtils.isBlankText(item.logisticsPath)) {
				if (item.getOrderStatus() != null) {
					tv_site_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,  item.getOrderStatus().getText().length()<10?11:item.getOrderStatus().getText().length()<18?9:7);
				}
				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(item.logisticsPath);
			} else {
				tv_address.setVisibility(View.GONE);
			}
			if (item.totalNum > 0) {
				tv_product_count.setVisibility(View.VISIBLE);
				// The count text is the two resource strings wrapped around the number, so a
				// totalNum of 3 becomes the front string, then "3", then the back string. Zero or
				// a negative count hides the view.
				tv_product_count.setText(AppUtils.getString(R.string.home_order_pic_list_front) + item.totalNum + AppUtils.getString(R.string.home_order_pic_list_back));
			} else {
				tv_product_count.setVisibility(View.GONE);
			}
			// Time and status each need a non-null status object and non-blank text; if either is
			// missing, that view is hidden.
			if (item.getOrderStatus() != null&& !TextViewUtils.isBlankText(item.getOrderStatus().getTime())) {
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(item.getOrderStatus().getTime());
			} else {
				tv_time.setVisibility(View.GONE);
			}
			if (item.getOrderStatus() != null&& !TextViewUtils.isBlankText(item.getOrderStatus().getText())) {
				// Status text uses the same thresholds as the shop name: under 9 characters gives
				// 13sp, under 16 gives 11sp, and otherwise 9sp.
				tv_order_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,  item.getOrderStatus().getText().length()<9?13:item.getOrderStatus().getText().length()<16?11:9);
				tv_order_status.setVisibility(View.VISIBLE);
				tv_order_status.setText(item.getOrderStatus().getText());
			} else {
				tv_order_status.setVisibility(View.GONE);
			}
			orderContentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank order number cannot open the detail screen, so a toast is shown
					// instead.
					if (!TextViewUtils.isBlankText(item.getOrderNumber())) {
						OrderDetailActivity.launch(mContext, item.getOrderNumber());
					} else {
						ToastUtils.showToast(AppUtils.getString(R.string.toast_home_order_error));
					}
				}
			});
			tv_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditOrderCommentActivity.launch(mContext, item);
				}
			});
            iv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more icon ignores the item and always opens the order list with -1.
                    UserOrderActivity.launch(mContext,-1);
                }
            });
		}
		return inflate;
	}

	@Override
	public View onCreateIndicator() {
		return null;
	}

	@Override
	public void setCurrentIndicator(int position) {

	}

	@Override
	public void onTitleSlect(TextView tv, int position) {

	}
}
