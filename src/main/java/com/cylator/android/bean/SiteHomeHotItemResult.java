package com.cylator.android.bean;

public class SiteHomeHotItemResult {
    /**
     * An int siteId, unlike the String siteId in ProductResult.
     */
    public int siteId;//":5133,
    public String displayName;//":"HBX Vault 代购",
    public String logo;//logo地址
    public boolean isFavorite;//":false,
    public String background;//背景图片地址
    public String intro;//":"哈巴霞美国网站旗下子正品代购站点，进口商品一站送达",
    public BannerTypeResult jump;//":{
}
