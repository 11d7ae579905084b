/*
 * Gathers what the shopping-site home page shows. It holds the site info, coupons, several banner
 * lists, a city flash-sale list and a ranked product list, each in its own field.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 扫货站首页
 */
public class GetSiteIndexResult {
    public SiteInfoResult siteInfo;
    public List<CouponPagerResult> couponList;
    public List<BannerTypeResult> carouselList;//滑动轮播栏
    public List<BannerTypeResult> classifyList;//热门分类
    public List<BannerTypeResult> saleAndNew;//热销爆款&新品推荐
    public List<BrandResult> activityList;//城市限时抢购
    public List<ProductResult> topList;//排行榜
    public List<BannerTypeResult> brandList;//奢侈品大牌（海淘帮）
}
