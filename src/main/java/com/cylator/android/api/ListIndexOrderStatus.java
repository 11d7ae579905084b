/*
 * Requests the order home page, which shows the list of order statuses. It sends method
 * Order.listIndexOrderStatus with no arguments and maps the reply to ListIndexOrderStatusResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListIndexOrderStatusResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 *订单首页，显示订单状态列表
 *
 */
public class ListIndexOrderStatus extends ApiRequestContent<ListIndexOrderStatusResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // No args entry is added; the request is the method name alone.
        params.put("method","Order.listIndexOrderStatus");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListIndexOrderStatusResult>(){}.getType();
    }
}
