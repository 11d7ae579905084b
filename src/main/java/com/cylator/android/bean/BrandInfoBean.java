/*
 * Brand details: int id, names, logo, banner, follower count and a hot flag, each defaulting when
 * absent.
 */
package com.cylator.android.bean;

public class BrandInfoBean {
    public int brandId; // 152,
    public String name; // shonie sho,
    public String chineseName; // 修伊邵,
    public String logo;
    public String banner;
    public int favoriteCount; // 1266,
    public boolean brandIsHot; // false
}
