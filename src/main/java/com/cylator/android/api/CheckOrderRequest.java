/*
 * Sends the chosen products to "order.checkOrder": the constructor keeps a JSONArray, fillParams
 * nests it under "chooseProductList" in the JSON "args" string, and getType returns
 * CheckOrderResult. It is the only request here that overrides getVersion, returning "3.0".
 */
package com.cylator.android.api;

import com.cylator.android.bean.CheckOrderResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查订单信息
 */
public class CheckOrderRequest extends ApiRequestContent<CheckOrderResult> {
    public CheckOrderRequest(JSONArray chooseProductList){
        this.chooseProductList = chooseProductList;
    }
    @Override
    public String getVersion() {
        return "3.0" ;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private JSONArray chooseProductList;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","order.checkOrder");
        JSONObject args = new JSONObject();
        try {
            // The array is put as a JSON value, so it appears inline in args.toString() rather
            // than as a quoted string; a null array leaves the key out and args becomes "{}".
            args.put("chooseProductList", chooseProductList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<CheckOrderResult>(){}.getType();
    }
}
