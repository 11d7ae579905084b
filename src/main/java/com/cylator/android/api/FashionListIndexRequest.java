/*
 * Describes a Fashion.listIndex call with no arguments; Gson parses its reply into
 * FashionListIndexResult through the TypeToken in getType.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.FashionListIndexResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FashionListIndexRequest extends ApiRequestContent<FashionListIndexResult> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // Only the method key is set; no args entry is added.
        map.put("method", "Fashion.listIndex");
    }

    @Override
    public Type getType() {
        return new TypeToken<FashionListIndexResult>() {
        }.getType();
    }
}
