/*
 * Requests "Tool.getFlash" with no arguments and types the reply as GetFlashResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GetFlashResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FlashRequest extends ApiRequestContent<GetFlashResult> {
    public FlashRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.getFlash");
    }

    @Override
    public Type getType() {
        return new TypeToken<GetFlashResult>() {
        }.getType();
    }
}
