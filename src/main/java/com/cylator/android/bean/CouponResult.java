/*
 * Coupon text fields plus a join flag, which is false when never set.
 */
package com.cylator.android.bean;

public class CouponResult {
    public String time;
    public String message;
    public String label;
    public String couponTip;
    public String saveMsg;
    public boolean join;//false表示未领取
}
