/*
 * A site record with ids, names, logos, flags, a rating, coupon banners and a CouponResult list.
 */
package com.cylator.android.bean;

import java.util.List;

public class CouponSiteResult {
    public int id;//": 37,
    public int pcid;//": 255,
    public int type;//": 0,
    public int country;//": 4,
    public String name;//": "immydress",
    public String displayName;//": "immydress IG",
    public String intro;//": "美国身材管的妈妈都爱它！",
    public String logo;
    public boolean isBrand;//": false,
    public boolean isHot;//": false,
    public boolean isFavorite;//": false,
    public int successRate;//": 100,
    /**
     * starGrade is a String while successRate is an int.
     */
    public String starGrade;//": "4.5",
    public String chineseName;//": "IG伊美小店",
    public String smallLogo;
    public String couponBanner;
    public String couponSmallBanner;
    public List<CouponResult> couponList;
    /**
     * couponEndTime is an int, whereas AllCouponListResult keeps endTime as a long, so larger
     * values do not fit here.
     */
    public int couponEndTime;
}
