/*
 * A row whose itemType is one of the TYPE constants 0 to 2; all other fields are filled in after
 * construction.
 */
package com.cylator.android.bean;

import java.util.List;

public class BingoBrandInfoData {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_BANNER_NULL = 2;
    public int itemType;
    public String banner;
    public String title;
    public boolean hasGoods;
    public BrandItemInfoResult brand;
    public List<ProductResult> productList;
    public BannerTypeResult jump;

    /**
     * No range check is made, so any int is stored as itemType.
     */
    public BingoBrandInfoData(int itemType){
        this.itemType = itemType;
    }
}
