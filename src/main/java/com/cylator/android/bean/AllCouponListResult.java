/*
 * Pairs a list of CouponResult entries with a single long endTime.
 */
package com.cylator.android.bean;

import java.util.List;

public class AllCouponListResult {
    public long endTime;
    public List<CouponResult> list;
}
