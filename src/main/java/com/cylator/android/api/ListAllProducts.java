/*
 * Requests the list of products that have comments. It calls method Comment.listAllProducts with
 * no arguments and parses the reply as ListAllProductsResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListAllProductsResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 有评论的商品列表
 *
 */
public class ListAllProducts extends ApiRequestContent<ListAllProductsResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // Only the method name is set; no args entry is sent.
        params.put("method","Comment.listAllProducts");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListAllProductsResult>(){}.getType();
    }
}
