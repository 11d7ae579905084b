/*
 * Holds one activity as public fields with no methods: ids and type codes, display text and
 * images, timing, price strings and flags, plus nested product, banner and coupon lists, price and
 * brand info, paging counters and two BannerTypeResult jump targets. Each field starts at the Java
 * default (0, false or null) until assigned, so readers must allow for absent values, including
 * the three lists.
 */
package com.cylator.android.bean;

import java.util.List;

public class ActivityDataBean {
    public String pid; // 29,
    public int brandId; // 29,
    public int activityId; // 29,
    public int templateType; // 29,
    public int activityType; // 1,
    public int activityClassify; // 8,
    public int activityGrade; // 2,
    public int siteId; // 4,
    public int categoryId;
    public String title; // 全品配货|LV / MM /MK/WTW多品牌特卖专场",
    public String smallTitle;
    public String listIntro; // 全品配货|Louis Vuitton / Marc by Marc Jacobs / Michael Kors / We Test Welly 多品牌特卖专场，每周二十点说大促就大促，约你！",
    public String intro; // ",
    public String startTime; // 2015-07-29 10:00:00",
    public String pic;
    public PicInfoResult picInfo;
    public String banner;
    public String avatar;
    public String backTitle; // ",
    public String indexPic; // ",
    public String icon; // ",
    public int viewCount; // 0,
    /**
     * endTime is a long while startTime is a String, so the two can only be compared after one of
     * them is converted.
     */
    public long endTime;
    public String minPriceAttrId; // 160505,
    public boolean hasSku; // true,
    public int selectedType;
    public int isOffline; // 1,
    public boolean isOutStock;
    public String chinaRmbPrice;
    public String originalRmbPrice;
    public int freightType;
    public String carriage;
    public String rmbPrice;

    public boolean isFavorite;
    public List<ProductResult> productList; // []
    public List<BannerTypeResult> bannerList; // null,
    public List<CouponPagerResult> couponList;
    public String couponMessage; // 限时满1000赠送品牌99选3无门槛优惠券,
    public PriceInfoBean priceInfo;
    public String displaySmallTitle;
    public String displayTitle;
    public BrandInfoBean brandInfo;
    public int priceType;
    public String discount;
    /**
     * These are paging counters. In the trailing sample values, seven items fit on one page, so
     * the current page is 1 of 1.
     */
    public int currentPage; // 1,
    public int totalItem; // 7,
    public int totalPage; // 1
    public BannerTypeResult jump;
    public BannerTypeResult moreJump;
    public String productRatio;
    public int defaultRank;
    public String shortTitle;//这个是直播的标题
    public String imageListKey;

    public String discountOff;
}
