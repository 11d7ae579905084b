/*
 * Asks for the cart count: fillParams writes only the method name, with no "args" entry, and
 * getType returns the ProductGetCartNumberResult type.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductGetCartNumberResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 购物车数量
 */
public class CartNumberRequest extends ApiRequestContent<ProductGetCartNumberResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }
    @Override
    public void fillParams(Map<String, String> params) {
        // Nothing else goes into the map, because this call takes no arguments.
        params.put("method","product.getCartNumber");
    }
    @Override
    public Type getType() {
        return new TypeToken<ProductGetCartNumberResult>(){}.getType();
    }
}
