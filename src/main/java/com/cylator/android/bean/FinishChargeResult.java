/*
 * Holds the outcome of a charge: a success flag and message, the order number, group-buy flags, a
 * follow-up URL and nested charge info.
 */
package com.cylator.android.bean;

public class FinishChargeResult {
    public boolean chargeResult;
    public String message;
    public String orderNumber;
    public boolean isGroup;                //是否组团
    public int groupType;					//组团类型
    public String paySuccessBackUrl;		//订单折扣及分享
    public ChargeInfoResult chargeInfo;
}
