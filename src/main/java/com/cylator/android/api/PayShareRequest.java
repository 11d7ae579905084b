/*
 * Wraps one share id into the "ShareProduct.payShare" call: fillParams puts the method name and a
 * JSON "args" string holding spid into the map, and getType returns PayShareResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.PayShareResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点赞
 */
public class PayShareRequest extends ApiRequestContent<PayShareResult> {
    public PayShareRequest(int spid){
        this.spid = spid;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int spid;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","ShareProduct.payShare");
        JSONObject args = new JSONObject();
        try {
            // spid is the only argument and, being an int, is always present in args.
            args.put("spid", spid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<PayShareResult>(){}.getType();
    }
}
