/*
 * Combines header items, banners and SiteListItemResult_v2 groups; the site groups here carry int
 * ids rather than string keys.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * SiteListSiteResult_v2 站点列表整合2  ||   精选站点顶部和站点顶部和站点分页接口
 */
public class SiteListSiteResult_v2 {
    public List<SiteListHeaderItem> header;
    public List<BannerTypeResult> banners;
    public List<SiteListItemResult_v2> siteList;
}
