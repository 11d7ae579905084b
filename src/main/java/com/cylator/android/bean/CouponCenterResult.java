/*
 * An exchange URL string plus grouped CouponCenterItemResult lists.
 */
package com.cylator.android.bean;

import java.util.List;

public class CouponCenterResult {
    public String exchangeCouponUrl;
    public List<CouponCenterItemResult> couponList;
}
