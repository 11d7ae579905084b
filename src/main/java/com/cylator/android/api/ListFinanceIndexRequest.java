/*
 * Requests user.listFinanceIndex with no arguments, writing only the method name into the caller's
 * map. It names UserListFinanceIndexResult as the type Gson decodes the reply into.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserListFinanceIndexResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ListFinanceIndexRequest extends ApiRequestContent<UserListFinanceIndexResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.listFinanceIndex");
    }

    @Override
    public Type getType() {
        return new TypeToken<UserListFinanceIndexResult>() {
        }.getType();
    }
}
