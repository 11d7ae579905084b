/*
 * Renders each list item as one picture sized for a two-column grid; the item is read as a String
 * and handed to ImageDisplayUtils as the image source. The screen width is read once when the
 * adapter is built and reused for every row.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;

public class StarProductListAdapter extends AbstractBaseAdapter {

    private int screenWidth;
    public StarProductListAdapter(Context context) {
        super(context);
        screenWidth=AppUtils.getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.view_star_product_list, null);
        }

        String value = (String) getItem(position);
        LinearLayout root = CachedViewFinder.findViewCached(convertView, R.id.vg_root);
        ImageView ivImage = CachedViewFinder.findViewCached(convertView, R.id.iv_pic);
        ViewGroup.LayoutParams vlp = ivImage.getLayoutParams();
        // two columns sharing the screen width minus 18dp of spacing
        int imgWidth= (screenWidth - AndroidUtils.dpToPx(18, context)) / 2;
        // For a 1080px screen where 18dp is 54px, the width is (1080 - 54) / 2 = 513px; integer
        // division drops an odd pixel.
        vlp.width = imgWidth;
        // Height follows the picture, capped at five column widths by the max height set below.
        vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivImage.setLayoutParams(vlp);
        ivImage.setMaxWidth(imgWidth);
        ivImage.setMaxHeight(imgWidth*5);
        ImageDisplayUtils.displayRandomColorFaded(value,ivImage);
        return convertView;
    }
}
