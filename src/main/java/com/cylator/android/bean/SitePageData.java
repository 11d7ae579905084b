/*
 * One site section with an int type and slots for a site item, a key title, a key list and a
 * coupon banner.
 */
package com.cylator.android.bean;

import java.util.List;

//站点分区数据
public class SitePageData {
    public int type;//": 1,
    public SiteResult siteItem;//":12},
    public SiteResult keyTitle;// "RC ":12},
    public List<SiteResult> keyList;// ":12},
    public CouponSiteResult couponBanner;//";12}
}
