/*
 * Holds an order number, order id and shop name, all as strings.
 */
package com.cylator.android.bean;

public class OrderInfoResult {
	public String orderNumber;
	public String oid;
	public String shopName;
}
