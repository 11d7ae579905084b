/*
 * Builds the user.listChargeInfo call keyed by a single oid string and names
 * UserListChargeInfoResult as the Gson type for the reply.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserListChargeInfoResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ListChargeInfoRequest extends ApiRequestContent<UserListChargeInfoResult> {
    private String oid;

    public ListChargeInfoRequest(String oid) {
        this.oid = oid;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.listChargeInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            // A null oid is dropped rather than sent, because JSONObject.put removes the key for
            // null, which leaves args as {}. An empty string is sent as "".
            jsonObject.put("oid", oid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UserListChargeInfoResult>() {
        }.getType();
    }
}
