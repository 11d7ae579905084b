/*
 * A picture string with its list of CouponPagerResult entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class CouponCenterItemResult {
    public String pic;
    public List<CouponPagerResult> list;
}
