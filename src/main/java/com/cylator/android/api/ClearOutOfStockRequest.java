/*
 * Builds the Cart.clearOutOfStock call, which takes no arguments. It reports version "3.0", and
 * getType has Gson parse the reply as ClearOutOfStockResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ClearOutOfStockResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ClearOutOfStockRequest extends ApiRequestContent<ClearOutOfStockResult> {
    public ClearOutOfStockRequest() {
    }

    @Override
    public String getVersion() {
        return "3.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<ClearOutOfStockResult>() {
        }.getType();
    }

    @Override
    public void fillParams(Map map) {
        // Only the method name is put into the map, with no "args" entry, through a raw Map
        // parameter.
        map.put("method", "Cart.clearOutOfStock");
    }
}
