/*
 * Binds the seven CartView view fields to views found by id in the given source, and clears them
 * on unbind. findRequiredView fails when an id is missing, naming the quoted field in its message,
 * and castView casts each found view to the field's type.
 */
package com.cylator.android.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;

public class ShareCardGenerater$CartView$$ViewBinder<T extends ShareCardGenerater.CartView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iv_logo = finder.castView((View)finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'"), R.id.iv_logo, "field 'iv_logo'");
        target.iv_goods = finder.castView((View)finder.findRequiredView(source, R.id.iv_goods, "field 'iv_goods'"), R.id.iv_goods, "field 'iv_goods'");
        target.iv_qrcode = finder.castView((View)finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'"), R.id.iv_qrcode, "field 'iv_qrcode'");
        target.tv_goods_price = finder.castView((View)finder.findRequiredView(source, R.id.tv_goods_price, "field 'tv_goods_price'"), R.id.tv_goods_price, "field 'tv_goods_price'");
        target.tv_goods_origin_price = finder.castView((View)finder.findRequiredView(source, R.id.tv_goods_origin_price, "field 'tv_goods_origin_price'"), R.id.tv_goods_origin_price, "field 'tv_goods_origin_price'");
        target.tv_goods_name = finder.castView((View)finder.findRequiredView(source, R.id.tv_goods_name, "field 'tv_goods_name'"), R.id.tv_goods_name, "field 'tv_goods_name'");
        target.tv_coupon_message = finder.castView((View)finder.findRequiredView(source, R.id.tv_coupon_message, "field 'tv_coupon_message'"), R.id.tv_coupon_message, "field 'tv_coupon_message'");
    }

    /**
     * Nulls every field that bind assigned, releasing the target's references to the inflated
     * views.
     */
    @Override public void unbind(T target) {
        target.iv_logo = null;
        target.iv_goods = null;
        target.iv_qrcode = null;
        target.tv_goods_price = null;
        target.tv_goods_origin_price = null;
        target.tv_goods_name = null;
        target.tv_coupon_message = null;
    }
}
