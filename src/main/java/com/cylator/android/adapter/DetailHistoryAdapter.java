/*
 * Shows the user's history of viewed products. Each row gets the image, the title and two price
 * lines from a ViewHistoryEntity list entry. Prices are formatted through PriceTextHelper, and
 * then the main price text is set again directly.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.modle.user.ViewHistoryEntity;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class DetailHistoryAdapter extends AbstractBaseAdapter {
    public DetailHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_detail_history_list, null);
        }
        ImageView img_product = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_product);
        TextView product_name = (TextView) CachedViewFinder.findViewCached(convertView,R.id.product_name);
        TextView product_price = (TextView) CachedViewFinder.findViewCached(convertView,R.id.product_price);
        TextView product_price_line = (TextView) CachedViewFinder.findViewCached(convertView,R.id.product_price_line);
        // Every item must be a ListEntity, or the cast fails.
        ViewHistoryEntity.ResultEntity.ListEntity res = (ViewHistoryEntity.ResultEntity.ListEntity) getItem(position);
        product_name.setText(res.getTitle());
        String jpPrice=res.getRmbPrice();
        String rmbPrice=res.getOriginalRmbPrice();
        // setYenPriceOrHide may hide product_price, and product_price_line is filled from both
        // prices.
        PriceTextHelper.setYenPriceOrHide(product_price, jpPrice);
        PriceTextHelper.setYenPrice(product_price_line, jpPrice, rmbPrice);
        // Replaces the text that PriceTextHelper put on product_price with "¥" followed by the
        // integer that TextViewUtils.parseIntOrDefault parses from getRmbPrice.
        product_price.setText("¥" + TextViewUtils.parseIntOrDefault(res.getRmbPrice()));
        ImageDisplayUtils.displayImage(res.getPic(), img_product);
        return convertView;
    }

}
