package com.cylator.android.bean;

import java.util.List;

/**
 * SiteListSiteResult 站点列表整合 旧版 ->精选站点顶部和站点顶部和站点分页  {@link SiteListSitePageResult}       {@link SiteListSiteResult_v2},
 */
public class SiteListSiteResult {
    /**
     * Groups are SiteListItemResult entries, each keyed by a String.
     */
    public List<SiteListItemResult> siteList;//站点列表sitelist
    public List<CouponSiteResult> couponSiteList;//优惠券站点couponsiteList
}
