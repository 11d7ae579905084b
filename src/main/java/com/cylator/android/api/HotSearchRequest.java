/*
 * Requests "search.listHot" at version "2.0" with no arguments and types the reply as
 * HotSearchResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class HotSearchRequest extends ApiRequestContent<HotSearchResult> {
    public HotSearchRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","search.listHot");
    }

    @Override
    public Type getType() {
        return new TypeToken<HotSearchResult>(){}.getType();
    }
}
