/*
 * Holds four ItemPayInfoResult entries, named alipay, union, weixin and pos; PreparePayResult
 * nests it as payInfo.
 */
package com.cylator.android.bean;

public class PayInfoResult {
    public ItemPayInfoResult alipay;
    public ItemPayInfoResult union;
    public ItemPayInfoResult weixin;
	public ItemPayInfoResult pos;
}
