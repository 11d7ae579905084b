/*
 * Gathers an association block, activity data, condition titles, sort and filter options, and
 * share data.
 */
package com.cylator.android.bean;

import java.util.List;

public class BrandCouponResult {
    public BrandAssociationBean association;
    public ActivityDataBean activityData;
    public List<String> conditionTitle;
    public List<SortResult> sort;
    public List<BrandFilterBean> filter;
    public ShareEntity share;
}
