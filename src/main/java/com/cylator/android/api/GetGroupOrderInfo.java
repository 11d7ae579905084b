/*
 * Fetches one group-buy order by its order number. fillParams sends method Group.getGroupOrderInfo
 * with a single orderNumber argument, and getType makes the reply parse into GroupOrderInfoResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GroupOrderInfoResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 团购订单详情
 *
 */
public class GetGroupOrderInfo extends ApiRequestContent<GroupOrderInfoResult> {
    private String orderNumber;//团购订单号

    /**
     * @param orderNumber 团购订单号
     */
    public GetGroupOrderInfo(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Group.getGroupOrderInfo");
        JSONObject args =  new JSONObject();
        try {
            // orderNumber is a String, so it is sent as a JSON string even when it contains only
            // digits.
            args.put("orderNumber",orderNumber);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GroupOrderInfoResult>(){}.getType();
    }
}
