package com.cylator.android.bean;

import java.io.Serializable;

/**
 * 分享礼物
 */
public class GiftResult implements Serializable {
    /**
     * Share payload for a gift. Each platform has its own text field, and the forbidden flags
     * default to false, which leaves every button enabled.
     */
    public String  weixinUrl;//微信
    public String  weiboShare; //微博
    public String  couponShareDetail;//其他
    public String  goodsOriginPrice;
    public String goodsPrice;
    public String  title;//标题
    public String goodsName;//商品描述
    public String  url;//地址
    public String  pic;//图片
    public String  message;//分享信息
    public boolean forbiddenWeibo;//是否禁止分享至微博(true代表分享至微博的按钮不可用，反之为可用)
    public boolean forbiddenQQ;//是否禁止分享至QQ(true代表分享至QQ的按钮不可用，反之为可用)
    public boolean forbiddenWeixin;//是否禁止分享至微信(true代表分享至微信的按钮不可用，反之为可用)
    public String  price;//优惠券价格
}
