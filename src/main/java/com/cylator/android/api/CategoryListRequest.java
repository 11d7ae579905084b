/*
 * Asks for the product category list; with no fields, fillParams adds only the method name and
 * never an "args" entry, and getType returns ProductCategoryResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ProductCategoryResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 商品分类列表
 */
public class CategoryListRequest extends ApiRequestContent<ProductCategoryResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","product.listCategory");
    }
    @Override
    public Type getType() {
        return new TypeToken<ProductCategoryResult>(){}.getType();
    }
}
