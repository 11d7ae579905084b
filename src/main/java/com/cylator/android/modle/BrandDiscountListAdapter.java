/*
 * Renders each SaleListResult as a sale group row: a banner image sized from the screen width, the
 * group name, an "all" link, and a nested MyGridView of the group's products. The "all" tap hands
 * the item's jumpInfo to MainTabPresenter.handleBannerType for routing. The inner grid gets a new
 * BrandDiscountGirdViewAdapter filled with productList on every bind.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SaleListResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.MyGridView;

/**
 * listView 返回参数 特卖分类参数
 */
public class BrandDiscountListAdapter extends AbstractBaseAdapter<SaleListResult> {

    public BrandDiscountListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_discount_list, null);
        }
        final SaleListResult itemRerult = (SaleListResult) getItem(position);
        int screenWidth = AppUtils.getScreenWidth();
        ImageView img = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.img_brand);//图片
        TextView tvName = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_name);//名称
        TextView tvAll = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_all);//全部
        MyGridView gvProduct = (MyGridView) CachedViewFinder.findViewCached(convertView,R.id.gv_product);//商品列表
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Fixes the banner's aspect ratio from the screen width. A 1080 px screen gives
        // 1080/2.232143 ≈ 483.8, truncated to 483 px. The height is set even when the image is
        // then hidden.
        layoutParams.height = (int) (screenWidth/2.232143f);
        img.setLayoutParams(layoutParams);
        // Hidden when salePic is empty, so the row collapses instead of showing a blank frame.
        if (!TextUtils.isEmpty(itemRerult.salePic)) {
            img.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayImage( itemRerult.salePic,img );
        }else {
            img.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemRerult.saleName)) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(itemRerult.saleName);
        }else {
            tvName.setVisibility(View.GONE);
        }

        //全部
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null jumpInfo the "all" tap does nothing.
                if (itemRerult.jumpInfo != null) {
                    MainTabPresenter.handleBannerType(context, itemRerult.jumpInfo);
                }
            }
        });

        if (itemRerult.productList != null && itemRerult.productList.size() > 0) {
            gvProduct.setVisibility(View.VISIBLE);
            // A fresh adapter on each bind means the recycled grid is always repopulated from this
            // item's list rather than keeping the previous group's products.
            BrandDiscountGirdViewAdapter adapter = new BrandDiscountGirdViewAdapter(context);
            adapter.setListData(itemRerult.productList);
            gvProduct.setAdapter(adapter);
        }else {
            // Hidden for a null or empty productList.
            gvProduct.setVisibility(View.GONE);
        }

        return convertView;
    }

}
