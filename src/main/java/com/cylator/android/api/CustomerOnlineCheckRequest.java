/*
 * Asks "Tool.checkCustomerIsOnline" with one integer, "from", in the JSON args and parses the
 * reply as CheckCustomerIsOnlineResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CheckCustomerIsOnlineResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class CustomerOnlineCheckRequest extends ApiRequestContent<CheckCustomerIsOnlineResult> {
   //客服是否在线
   private int from;

    public CustomerOnlineCheckRequest(int from) {
        this.from = from;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.checkCustomerIsOnline");
        JSONObject jsonObject = new JSONObject();
        // A primitive int is always present, so a from of 0 is still sent, giving args {"from":0}.
        // A from of 2 gives {"from":2}.
        try {
            jsonObject.put("from",from);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());

    }

    @Override
    public Type getType() {
        return new TypeToken<CheckCustomerIsOnlineResult>(){}.getType();
    }
}
