/*
 * Builds the Brand.getBrandInfo call for one brand id, sent as JSON args at version 2.0. It names
 * GetBrandInfoResult as the Gson type the reply is decoded into.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.GetBrandInfoResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GetBrandInfoRequest extends ApiRequestContent<GetBrandInfoResult> {

    private int brandId;

    public GetBrandInfoRequest(int brandId) {
        this.brandId = brandId;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Brand.getBrandInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            // brandId is a primitive int, so it is never omitted; a value of 0 is sent as
            // {"brandId":0}.
            jsonObject.put("brandId", brandId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GetBrandInfoResult>() {
        }.getType();
    }
}
