/*
 * Binds one ProductResult into a grid cell: its name, its picture, its sale price and an optional
 * original price. Tapping the content area opens product detail by pid. BrandDiscountListAdapter
 * creates one of these for each sale group's inner grid.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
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
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

/**
 * listView 返回参数单品
 */
public class BrandDiscountGirdViewAdapter extends AbstractBaseAdapter {
    public BrandDiscountGirdViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout params declared on the XML root are not applied to
            // the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_discount_gridview, null);
        }
        final ProductResult productResult = (ProductResult) getItem(position);
        LinearLayout llContent = (LinearLayout) CachedViewFinder.findViewCached(convertView,R.id.liner_content);
        TextView tvProductPrice = (TextView) CachedViewFinder.findViewCached(convertView,R.id.price_product);//售价
        TextView tvProductOriginPrice = (TextView) CachedViewFinder.findViewCached(convertView,R.id.price_origin_product);//原价
        ImageView ivProductPic = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_product_pic_);
        TextView tvProductName = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_product_name);
        // The name is hidden when showName is null or empty, so an empty cell takes no space.
        if (!TextUtils.isEmpty(productResult.showName)) {
            tvProductName.setVisibility(View.VISIBLE);
            tvProductName.setText( "" + productResult.showName);
        }else {
            tvProductName.setVisibility(View.GONE);
        }
        ImageDisplayUtils.displayRandomColorFaded(productResult.pic,ivProductPic);

        // Both price views are set only when rmbPrice is present; otherwise they are cleared.
        if (!TextUtils.isEmpty(productResult.rmbPrice)) {
            // The "¥" prefix is added here for the sale price, while the original price is
            // formatted by PriceTextHelper from both values.
            tvProductPrice.setText("¥" + productResult.rmbPrice);
            // The original price appears only when it is present and not the literal "0". For
            // rmbPrice "99" and originalRmbPrice "0", only ¥99 is shown.
            if (!TextUtils.isEmpty(productResult.originalRmbPrice) && !TextUtils.equals("0",productResult.originalRmbPrice)) {
                tvProductOriginPrice.setVisibility(View.VISIBLE);
                PriceTextHelper.setYenPrice(tvProductOriginPrice, productResult.rmbPrice, productResult.originalRmbPrice);
            }else {
                tvProductOriginPrice.setVisibility(View.GONE);
            }
        } else {
            // Both views are reset explicitly because a recycled cell would otherwise keep the
            // previous product's prices.
            tvProductPrice.setText("");
            tvProductOriginPrice.setVisibility(View.GONE);
        }

        llContent.setOnClickListener(new View.OnClickListener() {//去商品详情
            @Override
            public void onClick(View v) {
                // A tap does nothing when the product is missing or its pid is blank.
                if( productResult == null )
                    return;
                if(!TextViewUtils.isBlankText(productResult.pid))
                    ProductDetailActivity.launch(context, productResult.pid);
            }
        });

        return convertView;
    }
}
