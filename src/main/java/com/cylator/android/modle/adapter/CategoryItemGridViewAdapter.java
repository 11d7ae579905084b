/*
 * Binds each cell of a category row's grid, using the categoryType passed in by
 * CategoryItemFragmentAdapter. Brand cells show only a logo. Category cells show a picture, plus
 * the name only for type 1 items whose name is not blank. A tap on either kind of cell passes that
 * item's jump value to MainTabPresenter.handleBannerType.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.bean.CategoryLeafItemResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

public class CategoryItemGridViewAdapter extends AbstractBaseAdapter {

    private int categoryType;//1为一级分类，2为二级品牌

    /**
     * Package-private, so only classes in this package, such as the row adapter, can create it.
     */
    CategoryItemGridViewAdapter(Context context, int categoryType) {
        super(context);
        this.categoryType = categoryType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_item_gridview, null); // 重用convertView
        }
        // vg_root takes the tap for the whole cell, not only the image.
        RelativeLayout vg_root = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.vg_root);
        ImageView imageView = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_logo);
        TextView tv_name = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_name);
        if (categoryType == CategoryItemFragmentAdapter.TYPE_BARND) {//2为二级品牌
            // In brand mode the list must hold BrandItemResult objects, or this cast throws.
            final BrandItemResult brandItemResult = (BrandItemResult) listData.get(position);
            // Set explicitly because a recycled cell may still show a name from category mode.
            tv_name.setVisibility(View.GONE);
            ImageDisplayUtils.displayImageWithColor(R.color.color_f8f8, brandItemResult.logo, imageView);
            // Replaced on every bind so the tap uses the jump of the item now shown.
            vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTabPresenter.handleBannerType(context, brandItemResult.jump);
                }
            });
        } else if (categoryType == CategoryItemFragmentAdapter.TYPE_CATEGORY) {//1为一级分类
            final CategoryLeafItemResult brandItemResult = (CategoryLeafItemResult) listData.get(position);
            // For example, a type 2 item named "Shoes" and a type 1 item with a blank name both
            // get a hidden label.
            if (brandItemResult.type == 1  && !TextViewUtils.isBlankText(brandItemResult.name)) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(brandItemResult.name);
            } else {
                tv_name.setVisibility(View.GONE);
            }
            // Uses pic here, where brand cells use logo; the same color resource goes with both.
            ImageDisplayUtils.displayImageWithColor(R.color.color_f8f8,brandItemResult.pic, imageView);
            vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTabPresenter.handleBannerType(context, brandItemResult.jump);
                }
            });
        }
        return convertView;
    }
}
