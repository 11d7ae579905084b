package com.cylator.android.bean;

import java.util.List;

/**
 * SiteListSitePageResult 精选站点列表-旧 -> 详情页接口  {@link SiteInfoResult}
 */
public class SiteListSitePageResult {
    public int totalPage;
    /**
     * nextPage is an int here, but a String in SaleResult.
     */
    public int nextPage;
    public List<SiteResult> list;
}
