/*
 * Requests the status list for group-buy orders. It calls Order.listGroupOrderStatus with no
 * arguments, and the reply is a JSON array parsed into a List of OrderStatus.ResultEntity.
 */
package com.cylator.android.api;

import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 拼单订单状态列表
 *
 */
public class ListGroupOrderStatus extends ApiRequestContent<List<OrderStatus.ResultEntity>> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Order.listGroupOrderStatus");
    }

    @Override
    public Type getType() {
        // The generic TypeToken lets Gson build ResultEntity elements instead of untyped maps.
        return new TypeToken<List<OrderStatus.ResultEntity>>(){}.getType();
    }

}
