/*
 * Calls "Tool.checkUpdate" with no arguments through the implicit default constructor and types
 * the reply as CheckUpdateResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CheckUpdateResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class UpdateCheckRequest extends ApiRequestContent<CheckUpdateResult> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.checkUpdate");
    }

    @Override
    public Type getType() {
        return new TypeToken<CheckUpdateResult>(){}.getType();
    }
}
