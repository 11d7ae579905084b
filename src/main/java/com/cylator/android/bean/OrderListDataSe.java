/*
 * A serializable wrapper for a list of order entries. The explicit serialVersionUID keeps
 * serialized forms readable across compatible class changes.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.order.UserOrder;

import java.io.Serializable;
import java.util.List;

public class OrderListDataSe implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<UserOrder.ResultEntity> orderList;

}
