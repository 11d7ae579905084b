/*
 * Loads one page of Index.getActivityData into GetActivityDataResult. It overrides the base
 * getVersion with "2.0" and asks for a page size of 5.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.GetActivityDataResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GetActivityDataRequest extends ApiRequestContent<GetActivityDataResult> {
    private int page;

    public GetActivityDataRequest(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Index.getActivityData");
        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            // Page size here is 5, unlike the 10 used by the fashion list requests.
            param.put("perPage", 5);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // args is still written after a caught exception, holding any keys already added.
        map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GetActivityDataResult>() {
        }.getType();
    }

}
