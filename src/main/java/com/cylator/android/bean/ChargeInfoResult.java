/*
 * Charge details: title, tip, price and type as Strings, plus a gift, order tips and an order
 * list.
 */
package com.cylator.android.bean;

import java.util.List;

public class ChargeInfoResult {
    public String title;
    public String tip;
    public String chargePrice;
    public String chargeType;
    public GiftResult gift;
    public String orderTips;
    public List<OrderInfoResult> orderList;
}
