/*
 * Binds the views of ProductDetailActivity's price, shipping, limited-time and bottom cart
 * sections onto its fields, then clears them again. bind looks up each id in source with
 * findRequiredView, which fails with the given field description when the view is missing, and
 * casts it to the field's type. unbind nulls the same 15 fields so the activity keeps no view
 * references afterwards.
 */
package com.cylator.android.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.widget.RemainTimeView;

/**
 * 类描述：商品详情页面
 * <p/>
 *
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the object the finder searches; every lookup is required, so the layout must
     * contain all 15 ids.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // 显示价格页
        target.vg_vip_price = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.vg_vip_price, "field 'vg_vip_price'"), R.id.vg_vip_price, "field 'vg_vip_price'");
        target.tv_product_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_product_name, "field 'tv_product_name'"), R.id.tv_product_name, "field 'tv_product_name'");
        target.tv_vip_price = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_vip_price, "field 'tv_vip_price'"), R.id.tv_vip_price,  "field 'tv_vip_price'");
        // 显示运费页
        target.vg_price = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.vg_price, "field 'vg_price'"), R.id.vg_price, "field 'vg_price'");
        target.vg_ship_info = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.vg_ship_info, "field 'vg_ship_info'"), R.id.vg_ship_info, "field 'vg_ship_info'");
        // 显示限时页
        target.vg_activity = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.vg_activity, "field 'vg_activity'"), R.id.vg_activity, "field 'vg_activity'");
        target.tv_activity_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_title, "field 'tv_activity_title'"), R.id.tv_activity_title, "field 'tv_activity_title'");
        target.tv_activity_info = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_activity_info, "field 'tv_activity_info'"), R.id.tv_activity_info, "field 'tv_activity_info'");
        target.tv_save_message = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_save_message, "field 'tv_save_message'"), R.id.tv_save_message, "field 'tv_save_message'");
        // castView fails, naming this field, if the view at this id is not a RemainTimeView.
        target.rtv_remain  = (RemainTimeView)finder.castView((View) finder.findRequiredView(source, R.id.rtv_remain, "field 'rtv_remain'"), R.id.rtv_remain, "field 'rtv_remain'");

        //底部购物车
        target.tv_china_price = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_china_price, "field 'tv_china_price'"), R.id.tv_china_price, "field 'tv_china_price'");
        target.tv_show_sold_message = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_show_sold_message, "field 'tv_show_sold_message'"), R.id.tv_show_sold_message, "field 'tv_show_sold_message'");
        target.vg_cart = (ViewGroup)finder.castView((View) finder.findRequiredView(source, R.id.vg_cart, "field 'vg_cart'"), R.id.vg_cart, "field 'vg_cart'");

        // The bottom bar and content container are bound last, outside the marked sections.
        target.bottom_bar = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.bottom_bar, "field 'bottom_bar'"), R.id.bottom_bar, "field 'bottom_bar'");
        target.product_content = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.product_content, "field 'product_content'"),R.id.product_content,"field 'product_content'");
    }

    @Override
    public void unbind(T target) {
        target.vg_vip_price = null;
        target.tv_product_name = null;
        target.tv_vip_price = null;
        target.vg_price = null;
        target.vg_ship_info = null;
        target.vg_activity = null;
        target.tv_activity_title = null;
        target.tv_activity_info = null;
        target.tv_save_message = null;
        target.rtv_remain = null;
        target.tv_china_price = null;
        target.tv_show_sold_message = null;
        target.vg_cart = null;
        target.bottom_bar = null;
        target.product_content = null;
    }
}
