package com.cylator.android.bean;

public class VipProductResult {

    /**
     * pic : 图片路径
     * title : 名称
     * rmb_price : 现价
     * chinaRmbPrice : 时间
     * pid : 18690
     * attrId : 155
     * showStock : 显示库存，1为显示，0为不显示
     * showLeft : 剩余人数
     * isOutStock :
     * original_rmb_price :  原价
     */

    public String pic;
    public String title;
    public String rmb_price;
    public String chinaRmbPrice;
    public int pid;
    public int showStock;
    /**
     * attrId is a String although the sample shows a number; pid is an int.
     */
    public String attrId;
    public int showLeft;
    public boolean isOutStock;
    public String original_rmb_price;
    public BannerTypeResult jump;

}
