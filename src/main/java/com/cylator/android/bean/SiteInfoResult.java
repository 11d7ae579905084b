/*
 * Site detail record with names, logo, shipping, speed, tags, banner, intro and guarantee flags;
 * most values are display text rather than numbers.
 */
package com.cylator.android.bean;

import java.util.List;

public class SiteInfoResult {

    public String siteName;//":"MYTHERESA",
    /**
     * A string here, while SiteResult keeps id as an int, so copying between them needs
     * conversion.
     */
    public String siteId;//":"7730",
    public String siteChineseName;//":"闷憋血撕达",
    public String displayName;//":"MYTHERESA",
    public String siteLogo;//站点logo地址
    public String siteShipping;//":"起送金额：1200",
    public String siteShippingMsg;//":"满1200 免运费",
    /**
     * Text with a percent sign, while SiteResult keeps successRate as an int, so one cannot be
     * copied into the other directly.
     */
    public String successRate;//":"93.75%",
    public String speed;//":"平均3天发货",
    public String deliveryTime;
    public List<TagResult> tags;
    public String banner;//banner图片地址
    public String intro;
    public boolean isFavorite;
    /**
     * The sample holds HTML line-break tags, so the text must be rendered as HTML or have them
     * replaced before plain display.
     */
    public String successRateTip;//": "您本次采购1件商品,采购成功1件,采购成功率100%<br/>(包括已有发货记录的订单<br/>及即将生成的该站点拼单)",
    public String flag;// ": "j",
    public String flagMessage;// ": "商家会依据产品情况及在途重量，择优选择空运或海运<br></br>1.海运发货少于3次/月<br></br>2.有些商品真的就是采购不到！",
    public boolean showGuarantee;//满额显示显示安心购
}
