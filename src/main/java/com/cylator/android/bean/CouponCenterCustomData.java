/*
 * A row with an int type, a title picture string and one coupon.
 */
package com.cylator.android.bean;

public class CouponCenterCustomData {
    public int type;
    public String titlePic;
    public CouponPagerResult couponData;
}
