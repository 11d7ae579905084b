/*
 * Sends "Subscribe.removeToWaitList" with a product id and an attribute id. It builds the same
 * args as AddToWaitListRequest, and its Void result type means no reply body is modelled.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

//取消加入等待列表
public class RemoveFromWaitListRequest extends ApiRequestContent<Void> {
    private String productId;
    private String attrId;

    public RemoveFromWaitListRequest(String productId, String attrId) {
        this.productId = productId;
        this.attrId = attrId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Subscribe.removeToWaitList");
        JSONObject jsonObject = new JSONObject();
        try{
            // As in AddToWaitListRequest, productId goes out under "pid"; both keys must match for
            // the removal to target the same entry.
            jsonObject.put("pid",productId);
            jsonObject.put("attrId",attrId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<Void>(){}.getType();
    }
}
