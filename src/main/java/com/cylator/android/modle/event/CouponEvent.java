/*
 * Holds the coupon chosen as a replacement: its id, type, message, a float money amount and a
 * String discount. All of these are fixed by the constructor and read through getters.
 */
package com.cylator.android.modle.event;

/**
 * 选中更换优惠券
 */
public class CouponEvent {

    private String discount;
    private int couponId;
    private int couponType;
    private String couponMessage;
    private float couponMoney;

    /**
     * The parameter order differs from the field order: couponType comes fourth and discount comes
     * last.
     */
    public CouponEvent(int couponId, String couponMessage, float couponMoney, int couponType, String discount) {
        this.couponId = couponId;
        this.couponMessage = couponMessage;
        this.couponMoney = couponMoney;
        this.couponType = couponType;
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCouponMessage() {
        return couponMessage;
    }

    public float getCouponMoney() {
        return couponMoney;
    }
}
