/*
 * Holds home page data: a lottery URL, brand and recommendation lists, and three separate banner
 * lists.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 获取到的首页数据
 */
public class IndexInfoResult {
    public String  lotteryUrl;//抽奖地址
    public List<BannerResult> brandList;//大牌来袭

    public List<RecommendResult> recommendList;//为你推荐
    public List<BannerTypeResult> banner;
    public List<BannerTypeResult> brandBanner;
    public List<BannerTypeResult> smallBanner;
}
