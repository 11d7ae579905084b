/*
 * An Index.getHomeActivity call with no arguments; getType hands Gson a TypeToken so the reply
 * becomes a HomeActivityResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.HomeActivityResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetHomeActivityRequest extends ApiRequestContent<HomeActivityResult> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // No args entry is added; the method name is all this call sends.
        map.put("method", "Index.getHomeActivity");
    }

    @Override
    public Type getType() {
        return new TypeToken<HomeActivityResult>() {
        }.getType();
    }
}
