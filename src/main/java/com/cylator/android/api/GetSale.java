/*
 * Fetches one sale activity by its integer id. fillParams sends method Activity.getSale with the
 * id as the only JSON argument, and getType returns GetSaleResult as the reply type.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GetSaleResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class GetSale extends ApiRequestContent<GetSaleResult> {
    private int id;//活动id

    /**
     * @param id 活动id
     */
    public GetSale(int id) {
        this.id = id;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Activity.getSale");
        JSONObject args =  new JSONObject();
        try {
            // The id goes in as a JSON number; an id of 0 is sent as-is, since the constructor
            // does no check.
            args.put("id",id);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GetSaleResult>(){}.getType();
    }
}
