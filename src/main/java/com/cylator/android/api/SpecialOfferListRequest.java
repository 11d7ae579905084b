/*
 * Requests a page of "specialoffer.listSpecialOffer": fillParams puts the page and a fixed page
 * size into a JSON "args" string beside the method name, and getType returns ProductListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动商品列表
 */
public class SpecialOfferListRequest extends ApiRequestContent<ProductListResult> {
    public SpecialOfferListRequest (int page){
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int page;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","specialoffer.listSpecialOffer");
        JSONObject args = new JSONObject();
        try {
            // page is sent as given with no bounds check, alongside a fixed size of 20.
            args.put("page",page);
            args.put("perPage",20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ProductListResult>(){}.getType();
    }
}
