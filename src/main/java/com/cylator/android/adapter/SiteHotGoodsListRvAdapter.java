/*
 * Fills each cell of a product row through BaseRecyclerAdapter's convert hook, using the
 * item_site_hot_goods_gallery layout. Each cell shows the product image with a loading progress
 * bar, the brand name, and the current and original yuan prices. Tapping a cell opens the product
 * detail screen for that product's pid.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

/**
 * 横向可滑动的多个商品
 */

public class SiteHotGoodsListRvAdapter extends BaseRecyclerAdapter<ProductResult> {

    public SiteHotGoodsListRvAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; viewType is only passed through to the holder
        // factory.
        return BaseRecyclerViewHolder.get(mContext, parent, R.layout.item_site_hot_goods_gallery, viewType);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductResult product, int position) {
        final RelativeLayout rela_root = holder.getView(R.id.rela_product_root);
        View line_left = holder.getView(R.id.line_left);
        ImageView iv_pic = holder.getView(R.id.iv_pic);
        TextView tv_price = holder.getView(R.id.product_price);
        TextView tv_original_price = holder.getView(R.id.product_originalPrice);
        TextView tv_product_desc = holder.getView(R.id.tv_product_intro);
        ProgressBar pb_img = holder.getView(R.id.pb_img);
        ViewGroup vg_discount = holder.getView(R.id.vg_discount);
        TextView tv_discount = holder.getView(R.id.tv_discount);
        // The left line shows only for the first cell and is hidden explicitly elsewhere, because
        // holders are reused.
        if (position == 0) {
            line_left.setVisibility(View.VISIBLE);
        } else {
            line_left.setVisibility(View.GONE);
        }
        ImageDisplayUtils.displayImageWithProgressAndEmpty(product.pic, iv_pic, pb_img);
        // The intro text is written only when a brand name exists and is cleared otherwise.
        if (product.brandInfo != null && !TextViewUtils.isBlankText(product.brandInfo.displayName)) {
            tv_product_desc.setText(product.brandInfo.displayName);
        } else {
            tv_product_desc.setText("");
        }
        // Prices are shown as whole numbers with a "¥" prefix; for example, rmbPrice "129" is
        // shown as "¥129". The original price is set only when a current price exists, and
        // PriceTextHelper receives both values as integer strings.
        if (!TextViewUtils.isBlankText(product.rmbPrice)) {
            tv_price.setText("¥" + TextViewUtils.parseIntOrDefault(product.rmbPrice));
            if (!TextViewUtils.isBlankText(product.originalRmbPrice)) {
                PriceTextHelper.setYenPrice(tv_original_price, String.valueOf(TextViewUtils.parseIntOrDefault(product.rmbPrice)),
                        String.valueOf(TextViewUtils.parseIntOrDefault(product.originalRmbPrice)));
            } else {
                tv_original_price.setText("");
            }
        } else {
            tv_price.setText("");
            tv_original_price.setText("");
        }
        rela_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a product with a blank pid does nothing.
                if (!TextViewUtils.isBlankText(product.pid)) {
                    ProductDetailEvoActivity.launch(mContext, product.pid);
                }
            }
        });
    }

}
