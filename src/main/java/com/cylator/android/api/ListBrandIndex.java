/*
 * Requests the brand home page. It calls brand.listBrandIndex with no arguments, and the reply is
 * a JSON array parsed into an ArrayList of CategoryResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CategoryResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 品牌首页
 *
 */
public class ListBrandIndex extends ApiRequestContent<ArrayList<CategoryResult>> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","brand.listBrandIndex");
    }

    @Override
    public Type getType() {
        // The TypeToken keeps the element type, so Gson builds CategoryResult objects rather than
        // generic maps for each array entry.
        return new TypeToken<ArrayList<CategoryResult>>(){}.getType();
    }
}
