/*
 * Builds one page of the user.listFinance call and names UserListFinanceResult as the reply type.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserListFinanceResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ListFinanceRequest extends ApiRequestContent<UserListFinanceResult> {

    private int page;

    public ListFinanceRequest(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.listFinance");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // The page size is a fixed 10 rather than a field, so page 3 sends
            // {"page":3,"perPage":10}. A different size needs a change to this constant, which
            // affects all callers.
            jsonObject.put("perPage", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<UserListFinanceResult>() {
        }.getType();
    }
}
