package com.cylator.android.bean;

import java.io.Serializable;

//社交分享
public class ShareEntity implements Serializable {
    public String weiboShare;//社交分享文案
    public String url;//社交分享地址
    public String weixinUrl;//客户端微信分享地址
    public String buyNowPrice;//商品价格
    public String message;//社交分享文本
    public String pic;//分享图片地址
    public String title;//标题
    public String goodsName;//货名
    public String goodsPrice;//货价
    public String couponMessage;//分享提示文字
    public String qrUrl;//分享url地址
    /**
     * Three separate disable flags; each defaults to false, meaning enabled unless set.
     */
    public boolean forbiddenWeibo;//禁用微博分享
    public boolean forbiddenWeixin;//禁用微信分享
    public boolean forbiddenQQ;//禁用QQ分享
    public String goodsOriginPrice;//历史最低价
    public String groupPrice;//拼单价
    /**
     * 0 is the unset default, not necessarily a real requirement.
     */
    public int requireNumber;//拼单所需人数
}
