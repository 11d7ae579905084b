/*
 * Builds the Activity.getActivity call for a brand coupon listing and reports BrandCouponResult
 * through getType as the type the reply is parsed into. The constructor stores the id, sort id,
 * optional filter and page. fillParams later writes them into the map the base class supplies, as
 * a method name plus one JSON args string.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.BrandCouponResult;
import com.cylator.android.bean.BrandFilterRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class BrandCouponRequest extends ApiRequestContent<BrandCouponResult> {
    private BrandFilterRequest filter;
    private int id;
    private int sortId;
    private int page;

    public BrandCouponRequest(int id, int sortId, BrandFilterRequest filter, int page) {
        this.id = id;
        this.sortId = sortId;
        this.filter = filter;
        this.page = page;
    }

    @Override
    public String getVersion() {
        return "3.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCouponResult>() {
        }.getType();
    }

    @Override
    public void fillParams(Map map) {
        map.put("method", "Activity.getActivity");
        JSONObject params = new JSONObject();
        Gson gson = new Gson();
        try {
            params.put("id", id);
            params.put("sortId", sortId);
            if (filter != null) {
                // The filter bean is turned into JSON by Gson and parsed again, so it nests as a
                // JSON object rather than a quoted string. The local name shadows the field, hence
                // this.filter. A null filter leaves the key out.
                JSONObject filter = new JSONObject(gson.toJson(this.filter));
                params.put("filter", filter);
            }
            params.put("page", page);
            params.put("perPage", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", params.toString());
    }
}
