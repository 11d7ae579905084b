/*
 * Three lists: key SiteResult entries, grouped SiteAllListItemResult sections and CouponSiteResult
 * entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteListAllSiteResult {
    public List<SiteResult> keyList;//":[10],
    public List<SiteAllListItemResult> siteList;//":[11],
    public List<CouponSiteResult> couponSiteList;//":[10]
}
