package com.cylator.android.bean;

public class UserListChargeInfoResult {

    /**
     * endTime :
     * price : 24
     * usePurse : 0
     * orderPrice : 55.30
     * isNeedPay : true
     * payInfo : {"purse":16,"coupon":0,"money":0}
     */

    public long endTime;
    /**
     * Money fields are strings such as "55.30"; only endTime is numeric.
     */
    public String price;
    public String usePurse;
    public String orderPrice;
    public boolean isNeedPay;
    public PayInfoResult payInfo;
}
