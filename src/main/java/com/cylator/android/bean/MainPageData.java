/*
 * Bundles the data for one home page row. type picks which of three layouts applies, and the other
 * fields hold that row's content: banners, menus, products, daily items, notes and group-buy
 * entries. The class has no logic, so whoever builds it must set type to match the fields it
 * fills.
 */
package com.cylator.android.bean;

import java.util.List;

public class MainPageData {
    public int type;//状态，对应的三个layoutType
    public BannerResult brandActivity;   //大牌来袭５张
    public List<BannerTypeResult> countryList;
    /**
     * A nested list, where each inner list is one group of menu banners.
     */
    public List<List<BannerTypeResult>> categoryMenu;//7大品类
    public List<RecommendResult> recommendBanner;//为你推荐模块
    public List<BannerTypeResult> twoBanner;//双列　模块
    public BannerResult itemforYou;//只为你 模块
    public List<BannerTypeResult> adBanners;//banner图
    public List<BannerTypeResult> bigBanners;//banner图
    public SaleResult salePart ;//疯狂血拼
    public ListIndexOrderStatusResult orderStatus;
    public List<BannerTypeResult> bigBannerList;
    public List<BannerTypeResult> smallBanner;
    public List<BannerTypeResult> hotList;
    public List<BannerTypeResult> iconBanners;
    public List<RecentlyUserListResult> listRecentlyUsers;
    public BannerTypeResult blackFridayData;
    public boolean showIconLine;
    /**
     * Two separate product slots rather than a list, so exactly two products fit here.
     */
    public ProductResult goodsEntity1;
    public ProductResult goodsEntity2;

    public HomeDailyProductItemResult dailyProductData;//商品数据
    public HomeDailyProductItemResult dailyFisrtProduct;//商品数据
    public HomeDailyListResult dailyBanners;//商品数据
    public HomeDailyListResult promotionSiteData;//值得买手限时收藏数据

    public List<NoteBean> noteData;   //值得买手数据
    public List<GroupProductItemResult> groupData;  //拼团列表数据

}
