/*
 * type is compared with TYPE_BANNER (1) or TYPE_ACTIVITY (2). In BingoBrandInfoData, by contrast,
 * 1 means goods and banner is 0.
 */
package com.cylator.android.bean;

import java.util.List;

public class BingoBrandInfoResult {
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_BANNER = 1;
    public int type;
    public String title;
    public String banner;
    public BrandItemInfoResult brand;
    public List<ProductResult> list;
    public BannerTypeResult jump;
}
