/*
 * Binds each ProductResult in a star detail list as a product card with image, title, current
 * price and original price. Tapping the info area opens ProductDetailEvoActivity for the product's
 * pid and attrId, and only the final row shows the bottom section.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class StarDetailProductAdapter extends BaseVlayoutAdapter {

    private int screenWidth;

    public StarDetailProductAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List data) {
        super(context, layoutHelper, viewTypeItem, data);
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object item, int position) {
        final ProductResult product = (ProductResult) item;

        RelativeLayout rela_product_info = (RelativeLayout) holder.getView(R.id.rela_product_info);
        ImageView iv_product = (ImageView) holder.getView(R.id.iv_product);
        TextView tv_title = (TextView) holder.getView(R.id.tv_product);
        TextView product_price = (TextView) holder.getView(R.id.product_price);
        TextView product_originalPrice = (TextView) holder.getView(R.id.product_originalPrice);
        View rela_bottom = holder.getView(R.id.rela_bottom);

        rela_product_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailEvoActivity.launchByNewTask(mContext, product.pid, product.attrId);
            }
        });
        // Visibility is set both ways so a view recycled from the last row does not carry the
        // bottom section elsewhere; with five items, only position 4 shows it.
        if (position == mListData.size() - 1) {
            rela_bottom.setVisibility(View.VISIBLE);
        } else {
            rela_bottom.setVisibility(View.GONE);
        }
        ImageDisplayUtils.displayRandomColorFaded(product.pic, iv_product);

        tv_title.setText(product.title);

        // Formatting is left to PriceTextHelper: the current price view gets rmbPrice, and the
        // original price view gets rmbPrice together with originalRmbPrice.
        PriceTextHelper.setConvertedYenPrice(product_price, product.rmbPrice);

        PriceTextHelper.setConvertedPrice(product_originalPrice, product.rmbPrice, product.originalRmbPrice);

    }

}
