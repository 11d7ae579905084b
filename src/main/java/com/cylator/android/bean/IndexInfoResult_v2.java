/*
 * Holds the full home page payload. It has a top jump banner, icon, category, country, site, hot,
 * ad, banner and brand lists, group-buy products and recent users. It also has daily and promotion
 * sections, a sale block, notes, login and favorite flags, and a lottery URL. Eight of the
 * sections are plain lists of BannerTypeResult, so that one banner type serves many different home
 * page blocks.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 首页数据
 */
public class IndexInfoResult_v2 {
    public HomeTopBean top;
    public List<BannerTypeResult> icon;
    public List<GroupProductItemResult> groupList;  //拼团列表

    public List<BannerTypeResult> category;
    public List<BannerTypeResult> country;
    public List<BannerTypeResult> site;//发现国外
    public List<RecentlyUserListResult> listRecentlyUser;
    public List<BannerTypeResult> hot;//最热单品
    public HomeDailyListResult dailyList;//值得买手每日精选
    public SaleResult sale ;//疯狂血拼
    public List<NoteBean> noteList;//值得买手每日精选
    public List<BannerTypeResult> ad;  //广告
    public List<BannerTypeResult> banner;//banner图
    public List<BannerTypeResult> brand;

    public List<HomeDailyProductItemResult> dailyProductList;   //一日一物
    public List<BannerResult> forYou;   //天天有惊喜
    public boolean isLogin;
    public boolean needFavorite;

    public BannerTypeResult blackFridayBanner;//黑色星期五广告位
    public HomeDailyListResult promotionSite;//值得买手限时收藏
    public String  lotteryUrl;//抽奖地址

}
