/*
 * Requests a page of "recommend.recommendOnlyForYou": fillParams sends the page chosen in the
 * constructor with a fixed size as a JSON "args" string, and getType returns ProductListResult,
 * the same type as SpecialOfferListRequest.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为你推荐商品列表
 */
public class RecommendOnlyForYouRequest extends ApiRequestContent<ProductListResult> {
    public RecommendOnlyForYouRequest (int page){
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    private int page;

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "recommend.recommendOnlyForYou");
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            // Unlike OnlyForYouRequest, this class lets the caller choose the page; the size stays
            // 20.
            args.put("perPage",20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ProductListResult>(){}.getType();
    }
}
