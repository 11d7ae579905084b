/*
 * Builds "order.listRecentOrders" from pid and num: fillParams, which takes a raw Map, writes both
 * into a JSON "args" string, and getType returns ListRecentOrdersResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListRecentOrdersResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取商品最近订单列表
 */
public class RecentOrdersRequest extends ApiRequestContent<ListRecentOrdersResult> {
    public RecentOrdersRequest(int pid,int num){
        this.pid = pid;
        this.num = num;
    }
    private int pid;
    private int num;
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<ListRecentOrdersResult>(){}.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method","order.listRecentOrders");
        JSONObject args = new JSONObject();
        try {
            args.put("pid", pid);
            // Both fields are ints, so args always carries both keys, e.g. {"pid":3,"num":10} for
            // new RecentOrdersRequest(3, 10).
            args.put("num", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
}
