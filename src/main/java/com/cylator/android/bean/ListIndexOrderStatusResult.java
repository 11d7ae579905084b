/*
 * Holds the order entries shown in the order flow, along with a type code.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.order.UserOrder;

import java.util.List;

/**
 * 订单流程
 */
public class ListIndexOrderStatusResult {
    public List<UserOrder.ResultEntity> list;
    public int type;
}
