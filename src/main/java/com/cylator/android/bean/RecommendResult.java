package com.cylator.android.bean;

//RecommendResult 推荐专题
public class RecommendResult {


    public String title;//: "Carven卡尔文 2015早春新款 波点装饰舒适罗纹针织女套装 2：【数量有限】",
    public String intro;//品牌简介
    public String pic;//图片地址
    /**
     * Display text, not a date; convert before sorting or comparing.
     */
    public String startTime;//: 上线时间 开始日期: "December 20"
    public boolean isMultiBrand;//: false,
    public int favoriteCount;//: 35650,
    public String listIntro;//: "穿简约，秀品质轻奢",
    public String banner;//banner图片地址
    public boolean isShowNav;//: false,
    public String backTitle;//: "呼叫全世界的BOYFRIEND",
    public boolean isFavorite;//: false,
    public String bid;//: "1366711",
    public String id;//: "1",
    public String avatar;//专场的头像地址
    /**
     * An int, not a boolean; 0 is the unset default.
     */
    public int isOffline;
}
