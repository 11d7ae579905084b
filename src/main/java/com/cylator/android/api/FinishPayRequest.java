/*
 * Sends ShareProduct.finishPay for a single spid and expects a FinishPayResult back; the spid is
 * fixed when the object is built.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.FinishPayResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FinishPayRequest extends ApiRequestContent<FinishPayResult> {

    private int spid;

    public FinishPayRequest(int spid) {
        this.spid = spid;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "ShareProduct.finishPay");
        JSONObject param = new JSONObject();
        try {
            // This is the only key in args; spid 7 gives {"spid":7}.
            param.put("spid", spid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so args is present even if the put throws.
        map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<FinishPayResult>() {
        }.getType();
    }
}
