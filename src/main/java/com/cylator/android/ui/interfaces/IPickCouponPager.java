/*
 * Three argument-free notices: the coupon pick succeeded, the pick failed, or the flow finished.
 */
package com.cylator.android.ui.interfaces;

/**
 *  商品详情页领取优惠券
 */
public interface IPickCouponPager {
    void pickedSuccess();
    void pickeFailed();
    void onFinished();
}
