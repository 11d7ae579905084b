/*
 * Renders product rows for a detail-page list in one of two modes fixed at construction. Type 1
 * expects ProductResult items and type 2 expects GroupProductItemResult items. Each call looks up
 * the row's views through CachedViewFinder, then binds the name, image, prices and a click
 * listener that opens the product detail screen. With any other type value, the row is returned
 * without being bound.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class DetailGuessYouLikeListAdapter extends AbstractBaseAdapter {
    /**
     * Decides which class each item is cast to, so the items must match it or the cast throws
     * ClassCastException.
     */
    private int type;
    public DetailGuessYouLikeListAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated only when there is no recycled view; later calls rebind the same view.
            view = LayoutInflater.from(context).inflate(R.layout.item_detail_guess_you_like_list, null);
        }

        final LinearLayout layoutContent = CachedViewFinder.findViewCached(view, R.id.linear_content);
        final TextView productName = CachedViewFinder.findViewCached(view, R.id.product_name);
        final TextView productPrice = CachedViewFinder.findViewCached(view, R.id.product_price);
        final TextView productOriginalPrice = CachedViewFinder.findViewCached(view, R.id.product_original_price);
        final TextView productCouponInfo = CachedViewFinder.findViewCached(view, R.id.product_coupon_info);
        final ImageView productImage = CachedViewFinder.findViewCached(view, R.id.iv_product);
        final LinearLayout lineGroupNum = CachedViewFinder.findViewCached(view, R.id.line_group_num);
        if (type == 1){
            final ProductResult itemResult = (ProductResult)getItem(position);
            // The group-size line is only for group items, so it is hidden here.
            lineGroupNum.setVisibility(View.GONE);
            productName.setText(itemResult.title);
            ImageDisplayUtils.displayRandomColorFaded(itemResult.pic,productImage);
            // When the message is blank, the text is cleared as well as hidden, so a recycled row
            // keeps no old message.
            if (!TextViewUtils.isBlankText(itemResult.couponMessage)) {
                productCouponInfo.setVisibility(View.VISIBLE);
                productCouponInfo.setText(itemResult.couponMessage);
            } else {
                productCouponInfo.setVisibility(View.GONE);
                productCouponInfo.setText("");
            }
            //设置商品价格
            PriceTextHelper.setConvertedYenPrice(productPrice, itemResult.rmbPrice);
            PriceTextHelper.setConvertedPrice(productOriginalPrice, itemResult.rmbPrice, itemResult.originalRmbPrice);

            // Set on every bind so the listener captures this row's item; a recycled row's earlier
            // listener is replaced.
            layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetailEvoActivity.launch(context, itemResult.pid);
                }
            });
        }else if (type == 2){
            final GroupProductItemResult itemResult = (GroupProductItemResult)getItem(position);
            lineGroupNum.setVisibility(View.VISIBLE);
            TextView tvNumber = CachedViewFinder.findViewCached(view, R.id.tv_require_count);
            // Appending "" turns the number into text; setText with a bare int would be read as a
            // string resource id.
            tvNumber.setText((itemResult.requireNumber + ""));
            productName.setText(itemResult.displayName);
            ImageDisplayUtils.displayRandomColorFaded(itemResult.pic,productImage);
            productCouponInfo.setVisibility(View.GONE);
            // Without priceInfo, both price texts are cleared so a recycled row shows no stale
            // prices.
            if (itemResult.priceInfo != null) {
                GroupProductItemResult.PriceInfoBean priceInfoBean = itemResult.priceInfo;
                PriceTextHelper.setConvertedYenPrice(productPrice, priceInfoBean.groupPrice);
                PriceTextHelper.setLabeledText(productOriginalPrice, priceInfoBean.buynowPrice,
                        AppUtils.getString(R.string.group_single_buy_title), true);
            } else {
                productPrice.setText("");
                productOriginalPrice.setText("");
            }
            layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetailEvoActivity.launchFromGroup(context, itemResult.pid, itemResult.ppid, "", 0, true);
                }
            });
        }

        return view;
    }
}
