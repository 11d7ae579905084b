/*
 * Describes one recent order notice: avatar, message, time text and address.
 */
package com.cylator.android.bean;

/**
 *快速定位到万用群 和最高购买成功
 */
public class ListRecentOrdersItemResult {
	public String avatar;
	public String message;
	public String friendTime;
    public String address;
}
