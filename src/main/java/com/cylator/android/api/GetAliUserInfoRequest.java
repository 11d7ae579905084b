/*
 * Requests User.getAliUserInfo with no arguments. fillParams adds only the method name and writes
 * no args entry, and getType names AliUserInfoResult as the type the reply is decoded into.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.AliUserInfoResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetAliUserInfoRequest extends ApiRequestContent<AliUserInfoResult> {

    public GetAliUserInfoRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "User.getAliUserInfo");
    }

    @Override
    public Type getType() {
        return new TypeToken<AliUserInfoResult>() {
        }.getType();
    }
}
