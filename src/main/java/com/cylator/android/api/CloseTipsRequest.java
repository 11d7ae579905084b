/*
 * Builds the ShareProduct.closeTips call, which sends no arguments. fillParams writes only the
 * method name, and getType has Gson parse the reply as CloseTipsResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CloseTipsResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 关闭提示
 */
public class CloseTipsRequest extends ApiRequestContent<CloseTipsResult> {
    public CloseTipsRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // No "args" entry is added, so each instance sends identical parameters.
        map.put("method", "ShareProduct.closeTips");
    }

    @Override
    public Type getType() {
        return new TypeToken<CloseTipsResult>() {}.getType();
    }
}
