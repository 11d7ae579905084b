/*
 * Binds each recommended product to a reused row view. The picture goes through ImageDisplayUtils,
 * and the price text is the RMB price after a yuan sign, e.g. 199 shows as ¥199.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.modle.productdetail.RecommendData;
import com.cylator.android.utils.ImageDisplayUtils;

/**
 * Recommended products of the product page: picture and price per item.
 */
public class GalleryAdapter extends AbstractBaseAdapter<RecommendData.ResultEntity> {

    public GalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are looked up with findViewById on every bind, since no holder is kept in the
            // tag.
            convertView = layoutInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
        }
        RecommendData.ResultEntity item = listData.get(position);
        ImageDisplayUtils.displayImage(item.getPic(), (ImageView) convertView.findViewById(R.id.img_guess));
        ((TextView) convertView.findViewById(R.id.id_index_gallery_item_text)).setText("\u00a5" + item.getRmbPrice());
        return convertView;
    }
}
