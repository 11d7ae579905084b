/*
 * Holds the content of one label page: its picture and title, plus coupon, banner, activity, sale
 * and search-filter lists.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 获取lable 的item
 */
public class  GetSaleResult{
    public String  pic;//图片
    public String  title;//标签名
    public List<CouponPagerResult> couponList;
    public List<BannerTypeResult> banner;
    public List<BrandResult> activityList;
    public List<SaleListResult> list;
    public List<PhotoResult> nav;//商品搜索条件

}
