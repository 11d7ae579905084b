/*
 * Image address paired with a BannerTypeResult jump.
 */
package com.cylator.android.bean;

/**
 * 明星站 最新八卦
 */
public class StarBannerResult {
    public String pic;
    public BannerTypeResult jump;
}
