/*
 * Binds ProductResult items to list rows showing an image, title, optional coupon line and prices.
 * A tap on a row's content area opens the product detail screen for that item's pid. getView
 * reuses the recycled row view when one is given and looks up each child by id, so every field it
 * shows is set again on each bind.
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
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

public class GuessYouLikeListAdapter extends AbstractBaseAdapter {

    public GuessYouLikeListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent only when no recycled view is passed in.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_guess_you_like_list, null);
        }
        // The cast requires that the adapter's data holds ProductResult objects.
        final ProductResult itemResult = (ProductResult) getItem(position);
        LinearLayout linearLayout = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.linear_content);
        TextView product_name = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_name);
        TextView product_price = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_price);
        TextView product_original_price = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_original_price);
        TextView product_coupon_info = (TextView) CachedViewFinder.findViewCached(convertView, R.id.product_coupon_info);
        View line_group_num = CachedViewFinder.findViewCached(convertView,R.id.line_group_num);
        // This list never shows the group-number line, so it is hidden on every bind.
        line_group_num.setVisibility(View.GONE);
        ImageView iv = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_product);
        product_name.setText(itemResult.title);
        ImageDisplayUtils.displayRandomColorFaded(itemResult.pic, iv);
        // Both branches set the visibility and the text, so a recycled row never keeps the
        // previous item's coupon.
        if (!TextViewUtils.isBlankText(itemResult.couponMessage)) {
            product_coupon_info.setVisibility(View.VISIBLE);
            product_coupon_info.setText(itemResult.couponMessage);
        } else {
            product_coupon_info.setVisibility(View.GONE);
            product_coupon_info.setText("");
        }
        // PriceTextHelper writes the current price from rmbPrice, and the original-price field
        // from both rmbPrice and originalRmbPrice.
        PriceTextHelper.setConvertedYenPrice(product_price, itemResult.rmbPrice);
        PriceTextHelper.setConvertedPrice(product_original_price, itemResult.rmbPrice, itemResult.originalRmbPrice);
        // A new listener is set on each bind and captures this row's final itemResult, so a
        // recycled row opens its current item.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailEvoActivity.launch(context,itemResult.pid);
            }
        });
        return convertView;
    }

}
