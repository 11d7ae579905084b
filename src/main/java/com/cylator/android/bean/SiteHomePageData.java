/*
 * One home section record with an int type and seven content slots; siteCommendList and
 * siteCommendBanner share the SiteHomeCommendItemResult type, and bannerList and couponSiteList
 * are both BannerTypeResult lists.
 */
package com.cylator.android.bean;

import java.util.List;

//首页分区数据
public class SiteHomePageData {
    public int type;//": 10,
    public List<BannerTypeResult> bannerList;//banner列表":[12]},
    public List<SiteHomeHotItemResult> hotList;//hot列表数据":[12]},
    public SiteResult siteTopData;//站点推荐top数据":[11]},
    public List<ProductResult> siteProductData;//站点推荐goods数据":[12]},
    public List<BannerTypeResult> couponSiteList;//potp优惠券站点列表":[12]},
    public SiteHomeCommendItemResult siteCommendList;//站点推荐（各个分类）":[12]},
    public SiteHomeCommendItemResult siteCommendBanner;//站点推荐Banner
}
