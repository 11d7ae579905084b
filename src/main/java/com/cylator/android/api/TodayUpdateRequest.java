/*
 * Requests one page of "search.todayUpdate" with a fixed page size of 20 and types the reply as
 * ProductListResult, the same result class WaitListRequest uses.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class TodayUpdateRequest extends ApiRequestContent<ProductListResult> {
    private int page;

    public TodayUpdateRequest(int page) {
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","search.todayUpdate");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            // The page size is hard-coded, so page 2 gives args {"page":2,"perPage":20}, which
            // covers items 21 to 40 if paging is counted from 1.
            jsonObject.put("perPage",20);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());

    }

    @Override
    public Type getType() {
        return new TypeToken<ProductListResult>(){}.getType();
    }
}
