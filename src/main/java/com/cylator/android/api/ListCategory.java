/*
 * Requests the category list. It sends method Category.listCategory with no arguments and maps the
 * reply to ListCategoryResult through getType.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListCategoryResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 分类列表
 *
 */
public class ListCategory extends ApiRequestContent<ListCategoryResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // No args key is added, so the request is the method name alone.
        params.put("method","Category.listCategory");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListCategoryResult>(){}.getType();
    }
}
