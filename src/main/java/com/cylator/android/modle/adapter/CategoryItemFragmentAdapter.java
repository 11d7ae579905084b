/*
 * Builds each row of a two-level category list, and every row holds a grid filled by a new
 * CategoryItemGridViewAdapter that gets the same categoryType. With TYPE_BARND each item is cast
 * to CategoryBrandItemResult, and the row shows an optional banner, a brand title and a reset
 * icon. With TYPE_CATEGORY each item is cast to CategoryRootItemResult, and the row shows a
 * category title with an icon instead. A tap on the reset icon reports the row position to the
 * view given through setCategoryBrandChangeView; until one is set, the tap only spins the icon.
 */
package com.cylator.android.modle.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CategoryBrandItemResult;
import com.cylator.android.bean.CategoryRootItemResult;
import com.cylator.android.ui.interfaces.ICategoryBrandChangeView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MyGridView;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;

import java.util.List;

public class CategoryItemFragmentAdapter extends AbstractBaseAdapter {

    /**
     * Set once in the constructor. A value matching neither constant binds no data in getView, so
     * the grid stays empty and a recycled row keeps whatever visibilities it last had.
     */
    private int categoryType ;//1为一级分类，2为二级品牌
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_BARND = 2;
    /**
     * May stay null; the reset click checks it before calling justChangeBrand.
     */
    private ICategoryBrandChangeView mCategoryBrandChangeView;

    public CategoryItemFragmentAdapter(Context context,int categoryType) {
        super(context);
        this.categoryType = categoryType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout attributes on the XML root are not applied.
            // The view is reused for other positions later, so each branch below sets the
            // visibility of every block it depends on.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_item_list_view, null); // 重用convertView
        }
        MyGridView gv_category = (MyGridView) CachedViewFinder.findViewCached(convertView, R.id.gv_category);
        // A fresh grid adapter is built on every call, even for a recycled row, so grid data never
        // carries over from the position the row showed before.
        CategoryItemGridViewAdapter categoryItemGridViewAdapter = new CategoryItemGridViewAdapter(context, categoryType);
        gv_category.setAdapter(categoryItemGridViewAdapter);
        if (categoryType == TYPE_BARND) {//2为二级品牌
            // The list must hold CategoryBrandItemResult objects in this mode; any other type
            // throws ClassCastException here.
            final CategoryBrandItemResult categoryItemResult = (CategoryBrandItemResult) listData.get(position);
            View view_banner = CachedViewFinder.findViewCached(convertView, R.id.banner_view);
            //广告
            if (categoryItemResult.banner != null && categoryItemResult.banner.size() > 0) {
                final List banners = categoryItemResult.banner;
                view_banner.setVisibility(View.VISIBLE);
                CachedViewFinder.findViewCached(convertView, R.id.line_split).setVisibility(View.GONE);
                MainBannerImageBanner banner = (MainBannerImageBanner) CachedViewFinder.findViewCached(convertView, R.id.maintab_smallbanner);
                //广告图
                ViewSizeUtils.setBannerHeight(context, (float) (AppUtils.getScreenWidth() * 0.75), 12, banner, 3.3125F);
                FlycoPageIndicaor indicator_circle = (FlycoPageIndicaor) CachedViewFinder.findViewCached(convertView, R.id.maintab_indicator_circle);
                indicator_circle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                banner.setAutoScrollEnable(false);
                banner.setSource(banners).startScroll();
                indicator_circle.setViewPager(banner.getViewPager(), banners.size());
                // The indicator is shown only for two or more images. With a single image, the
                // scroll started above is paused at once and the indicator is hidden.
                if (banners.size() > 1) {
                    indicator_circle.setVisibility(View.VISIBLE);
                } else {
                    banner.pauseScroll();
                    indicator_circle.setVisibility(View.GONE);
                }
            } else {
                view_banner.setVisibility(View.GONE);
            }
            CachedViewFinder.findViewCached(convertView, R.id.rela_brand_title).setVisibility(View.VISIBLE);
            CachedViewFinder.findViewCached(convertView, R.id.line_category_title).setVisibility(View.GONE);
            TextView tv_brand_title = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_brand_title);
            final ImageView iv_reset = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_reset);
            tv_brand_title.setText(categoryItemResult.positionName);
            // A new listener is set on every bind, replacing the previous one, so the captured
            // position always belongs to the row currently shown.
            iv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One full turn over 800 ms. The animation starts before the callback, so the
                    // icon spins even when no change view is set.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(iv_reset, "rotation", 0F, 360F);
                    animator.setDuration(800);
                    animator.start();
                    if (mCategoryBrandChangeView != null) {
                        mCategoryBrandChangeView.justChangeBrand(position);
                    }
                }
            });
            categoryItemGridViewAdapter.setListData(categoryItemResult.brandList);
        } else if (categoryType == TYPE_CATEGORY) {//1为一级分类
            // The list must hold CategoryRootItemResult objects in this mode, or this cast throws.
            final CategoryRootItemResult categoryItemResult = (CategoryRootItemResult) listData.get(position);
            View view_banner = CachedViewFinder.findViewCached(convertView, R.id.banner_view);
            // The banner and brand title are hidden explicitly because the recycled row may have
            // shown them in brand mode.
            view_banner.setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.rela_brand_title).setVisibility(View.GONE);
            CachedViewFinder.findViewCached(convertView, R.id.line_category_title).setVisibility(View.VISIBLE);
            ImageView iv_title_tag = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_title_tag);
            TextView tv_category_title = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_category_title);
            tv_category_title.setText(categoryItemResult.name);
            ImageDisplayUtils.displayRandomColorFaded(categoryItemResult.icon, iv_title_tag);
            categoryItemGridViewAdapter.setListData(categoryItemResult.list);
        }
        return convertView;
    }

    public void setCategoryBrandChangeView(ICategoryBrandChangeView mCategoryBrandChangeView) {
        this.mCategoryBrandChangeView = mCategoryBrandChangeView;
    }


}
