/*
 * Lists the service entries of a product detail page, and each row shows an icon, a title and its
 * content text.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class ProductShipInfoListAdapter extends AbstractBaseAdapter {
    public ProductShipInfoListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_ship_info_list, null);
        }
        ImageView ivIcon = CachedViewFinder.get(convertView, R.id.iv_title);
        TextView tvTitle = CachedViewFinder.get(convertView, R.id.tv_title);
        TextView tvShipInfo = CachedViewFinder.get(convertView, R.id.tv_ship_info);

        // Items must be ServiceListItemEntity objects; any other type in the list makes this cast
        // throw ClassCastException.
        ProductDetail.ResultEntity.ServiceListItemEntity item = (ProductDetail.ResultEntity.ServiceListItemEntity) getItem(position);
        tvTitle.setText(item.title);
        tvShipInfo.setText(item.content);
        ImageDisplayUtils.displayRandomColorFaded(item.icon,ivIcon);
        return convertView;
    }
}
