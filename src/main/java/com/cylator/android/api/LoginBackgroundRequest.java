/*
 * Fetches "Tool.getLoginBackground" with no arguments, so params holds only the method name, and
 * types the reply as GetLoginBackgroundResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GetLoginBackgroundResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class LoginBackgroundRequest extends ApiRequestContent<GetLoginBackgroundResult> {
    public LoginBackgroundRequest() {
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.getLoginBackground");
    }

    @Override
    public Type getType() {
        return new TypeToken<GetLoginBackgroundResult>(){}.getType();
    }
}
