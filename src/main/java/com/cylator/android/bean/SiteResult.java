/*
 * General site record reused by site lists, home sections and page sections; carries names, logos,
 * flags, counts, tags, coupons, products and a jump.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteResult {

    /**
     * 网站logo
     */
    public String logo;
    public String couponBanner;//couponBanner 优惠券站点广告图,
    public String couponSmallBanner;//	优惠券站点logo
    public String flag;//国内crl美国us
    public String displayName;//展示站点名称
    public String chineseName;// ": "BV",
    public String name;//: "BV Category"
    public String speed;
    public List<TagResult> tags;//[
    /**
     * An int percentage here, while SiteInfoResult keeps successRate as text such as a value with
     * a percent sign.
     */
    public int successRate;// ": 60,
    /**
     * An int, while ProductResult holds siteId as a string, so matching a product to its site
     * needs conversion.
     */
    public int id;
    public int pcid;
    public boolean isFavorite;
    public int favoriteCount;// ": 2,
    public int section;
    public List<CouponResult> couponList;
    public int type;
    public int country;// ": 0,
    public String letter;
    public String starGrade;
    public String intro;
    public List<ProductResult> productList;
    public boolean isHot;
    public boolean isOpenIndex;
    public boolean brandIsHot;// ": false,
    public boolean isNew;// ": false,
    public boolean hasCoupon;// ": false,
    public BannerTypeResult jump;//跳转
    public String typeName;
    public String squareLogo;// ": "",
    public String smallLogo;
    public boolean isBrand;
}
