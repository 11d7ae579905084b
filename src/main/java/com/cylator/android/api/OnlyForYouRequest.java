/*
 * Requests "recommend.onlyForYou" for a product id, optionally narrowed by a SearchRequest bean
 * that fillParams converts through Gson and nests in the JSON "args" string; getType returns
 * OnlyForYouResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.OnlyForYouResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为你专享商品列表
 */
public class OnlyForYouRequest extends ApiRequestContent<OnlyForYouResult> {
    public OnlyForYouRequest(int pid,SearchRequest searchConditions){
        this.pid = pid;
        this.searchConditions = searchConditions;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int pid;
    private SearchRequest searchConditions;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","recommend.onlyForYou");
        JSONObject args = new JSONObject();
        try {
            // The page is always 1; this class has no way to ask for later pages.
            args.put("page", 1);
            args.put("pid", pid);
            // Gson's JSON text is parsed back into a JSONObject so it nests as an object, not a
            // quoted string; a null bean gives null, which org.json drops.
            args.put("searchConditions",searchConditions == null ? null : new JSONObject(new Gson().toJson(searchConditions)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<OnlyForYouResult>(){}.getType();
    }
}
