/*
 * Builds the "ShareProduct.preparePay" call for one share id: fillParams writes the method name
 * and a JSON "args" string with spid, and getType returns PreparePayResult. It takes the same
 * single argument as PayShareRequest.
 */
package com.cylator.android.api;

import com.cylator.android.bean.PreparePayResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class PreparePayRequest extends ApiRequestContent<PreparePayResult> {
    public PreparePayRequest(int spid){
        this.spid = spid;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int spid;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","ShareProduct.preparePay");
        JSONObject args = new JSONObject();
        try {
            // With spid 7, args becomes {"spid":7}.
            args.put("spid", spid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<PreparePayResult>(){}.getType();
    }
}
