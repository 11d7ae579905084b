package com.cylator.android.bean;

public class UserJumpBean {

    /**
     * number : 0
     * title : 待付款
     * icon : 图片URL
     * smallTitle : 17分钟后取消订单
     * isCustomer :
     */

    public int number;
    public String title;
    public String icon;
    public BannerTypeResult jump;
    public String smallTitle;
    /**
     * Boolean, though the sample above shows isCustomer empty.
     */
    public boolean isCustomer;
    public boolean needLogin;

}
