/*
 * Builds a footer view that lists associated brands or specials. Each BrandResult becomes an
 * inflated row whose picture, when tapped, opens a detail screen chosen by the type argument. The
 * caller may pass an existing footer view to reuse, or null to inflate a new one. Rows are
 * appended to whatever the container already holds.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandResult;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;

import java.util.List;

public class AssociationFooterBinder {
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_BRAND = 2;

    /**
     * The type argument is captured by every row's click listener. Only TYPE_SPECIAL and
     * TYPE_BRAND launch a screen; any other value leaves taps with no effect.
     */
    public static View bind(final Context context, View itemView, List<BrandResult> brandResults, String title, final int type) {
        if (itemView == null) {
            itemView = View.inflate(context, R.layout.footer_association, null);
        }
        TextView tv_title = (TextView) ButterKnife.findById(itemView, R.id.tv_association_title);
        // A null or empty title keeps the text that the layout or an earlier bind already set.
        if(!TextUtils.isEmpty(title)) tv_title.setText(title);
        LinearLayout vg_association = (LinearLayout) ButterKnife.findById(itemView, R.id.vg_association);
        for(final BrandResult brand : brandResults) {
            View view = View.inflate(context, R.layout.item_association_view, null);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            // Sizes the picture from the screen width with a 24 inset and a 1.875 ratio, the same
            // ratio BrandItemBinder uses for banners.
            ViewSizeUtils.setViewHeight(context, iv_pic, AppUtils.getScreenWidth(), 24, 1.875f);
            ImageDisplayUtils.displayRandomColorFaded(brand.banner,iv_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == TYPE_SPECIAL) {
                        SpecialDetailActivity.launch(v.getContext(), brand.id);
                    } else if (type == TYPE_BRAND) {
                        // Brand rows branch on the entry's own flag: multi-brand entries open
                        // MultiBrandActivity and all others open BrandDetailActivity.
                        if(brand.isMultiBrand) {
                            MultiBrandActivity.launch(context, brand.id);
                        } else {
                            BrandDetailActivity.launch(context, brand.id);
                        }
                    }
                }
            });
            vg_association.addView(view);
        }
        return itemView;
    }
}
