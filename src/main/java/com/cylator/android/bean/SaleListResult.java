/*
 * Sale page holder: nav image, sale name and image, a ProductResult list and a jumpInfo banner.
 */
package com.cylator.android.bean;

import java.util.List;

public class SaleListResult {
    public PhotoResult nav;
    public String salePic;
    public String saleName;
    public List<ProductResult> productList;
    public BannerTypeResult jumpInfo;

}
