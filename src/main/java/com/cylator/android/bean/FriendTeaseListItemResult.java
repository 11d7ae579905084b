/*
 * Holds one entry of the one-tap share list. It carries nested user, voice, product and share
 * objects, plus display flags, counters, timing text and a share code. Product and share payloads
 * sit side by side, and showProduct and showShare are separate booleans.
 */
package com.cylator.android.bean;

/**
 * 一键分享文案列表
 */
public class FriendTeaseListItemResult {
    public UserResult user;
    public VoiceResult voice;
    public ProductResult product;//商品分享
    public ShareResult share;//云评，资讯分享

    public String lookPrice;
    public String createdTime;
    public boolean showProduct;
    public boolean showShare;
    public String leftOpenTime;
    public boolean isTimeOut;
    public boolean showRateShare;
    public int spid;
    public int supportNum;
    public int totalNum;
    public int totalEarnPrice;
    public int buttonType;
    public String shareCode;

    /**
     * 商品支援状态
     */
    public int supportType;
    /**
     * 商品状态
     */
    public int productStatus;
    public String reason;
}
