/*
 * Holds a banner or product entry with display text, three price strings, timing, brand flags, two
 * ProductResult lists, a BrandSimpleInfoResult and a BannerTypeResult jump. The three TYPE
 * constants are 1, 3 and 2, declared out of numeric order. No field in this class is tied to them,
 * so the code that reads them decides which value they are compared with.
 */
package com.cylator.android.bean;

import java.util.List;

public class BannerResult {
    public static final int TYPE_BANNER = 1;//品牌特卖--banner
    public static final int TYPE_PRODUCT = 3;//品牌特卖--产品
    public static final int TYPE_BANNER_GOODS = 2;//banner下面的商品列表
    public String pid;// 145,
    public String product_tag;// 熠熠生辉丨舞出迷人风采",
    public String tagLogo; //品牌名称logo
    public String bid; // 1,
    public String name; // LVMH,
    public String pic;
    public String id;

    public String title;//晚点红",
    public String smallTitle;
    public String displaySmallTitle;
    public String displayTitle;
    public String backTitle; // ",
    public String rmbPrice;//当lvmh下的bra介绍有值的时候，就以这个下面的为准
    public String chinaRmbPrice;
    public String originalRmbPrice;//lvmh的bananr底层价格和原始价格用的是这两个
    public String intro; // ",
    public String startTime; // 2015-04-27 14:15:00",
    public String banner;
    public String avatar;
    public String icon; // ",
    /**
     * endTime is a long while startTime is a String, so the two need conversion before comparison.
     */
    public long endTime;
    public String brandStory;
    public boolean isFavorite;//是否关注品牌
    public boolean isMultiBrand;//是否为多品牌
    public boolean isShowNav;//是否为二级以下首页
    public String listIntro;
    public int isOffline;
    public int favoriteCount;

    public List<ProductResult> activityData;//编辑推荐----产品列表,
    public List<ProductResult> productList;//banner下的商品列表
    public BrandSimpleInfoResult brandInfo;//品牌商品时，品牌信息
    public String shipShopName;
    public int forYouType;// 为你推荐类型：1商品推荐 2品牌推荐,
    public BannerTypeResult jump;
    public int tagType;
}
