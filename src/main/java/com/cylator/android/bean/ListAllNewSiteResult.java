/*
 * Groups the site lists for the home page: coupon sites, hot items, banners, recommended sites and
 * new sites.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 首页站点信息
 */
public class ListAllNewSiteResult {
    public List<BannerTypeResult> couponSiteList;//优惠互助站
    public List<SiteHomeHotItemResult> hotList;
    public List<BannerTypeResult> bannerList;
    public List<SiteHomeCommendItemResult> siteList;
    public List<SiteResult> siteNewList;
}
