/*
 * Requests User.getUserInfo with no arguments. fillParams adds just the method name, and getType
 * names GetUserInfoResult as the type the reply is decoded into.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.GetUserInfoResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetUserInfoRequest extends ApiRequestContent<GetUserInfoResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "User.getUserInfo");
    }

    @Override
    public Type getType() {
        return new TypeToken<GetUserInfoResult>() {
        }.getType();
    }
}
