/*
 * Requests a page of "ShareProduct.listTop": fillParams puts the page and a fixed size into a JSON
 * "args" string, and getType returns ListTopResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListTopResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 冠名热榜列表
 */
public class TopShareListRequest extends ApiRequestContent<ListTopResult> {
    public TopShareListRequest(int page){
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int page;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","ShareProduct.listTop");
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            // Page size here is fixed at 10, half the 20 used by most other lists here.
            args.put("perPage", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<ListTopResult>(){}.getType();
    }
}
