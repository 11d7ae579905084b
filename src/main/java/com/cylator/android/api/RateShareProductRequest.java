/*
 * Sends "ShareProduct.rateShareProduct" with a share id and a type code: fillParams writes both
 * with the method name into the map as a JSON "args" string, and getType returns FinishPayResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支持点赞
 */
public class RateShareProductRequest extends ApiRequestContent<FinishPayResult> {
    public RateShareProductRequest (int spid,int type){
        this.spid = spid;
        this.type = type;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int spid;
    private int type;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "ShareProduct.rateShareProduct");
        JSONObject args = new JSONObject();
        try {
            args.put("spid", spid);
            // type is passed through as given; this class does not check its value.
            args.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<FinishPayResult>(){}.getType();
    }
}
