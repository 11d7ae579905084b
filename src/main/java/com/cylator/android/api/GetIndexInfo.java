/*
 * Requests the home page data. fillParams sets only the method index.getIndexInfo, and getType
 * maps the reply to IndexInfoResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.IndexInfoResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 主页信息
 *
 */
public class GetIndexInfo extends ApiRequestContent<IndexInfoResult>{
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // No args key is added, so this call carries no arguments of its own.
        params.put("method","index.getIndexInfo");
    }

    @Override
    public Type getType() {
        return new TypeToken<IndexInfoResult>(){}.getType();
    }
}
