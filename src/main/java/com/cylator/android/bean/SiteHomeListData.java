/*
 * Slots for four item kinds: a ProductResult, a BrandResult and two BannerTypeResult entries.
 */
package com.cylator.android.bean;

public class SiteHomeListData {
    public ProductResult topListItem;
    public BannerTypeResult brandListItem;
    public BrandResult activityListItem;
    public BannerTypeResult classifyListItem;
}
