/*
 * Builds the Brand.listMoreBrand call, which sends no arguments. It reports version "2.0", and
 * getType has Gson parse the reply as ListMoreBrandResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListMoreBrandResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 更多品牌列表
 */
public class MoreBrandRequest extends ApiRequestContent<ListMoreBrandResult> {
    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // Only the method name is written, so no "args" key reaches the map.
        map.put("method", "Brand.listMoreBrand");

    }

    @Override
    public Type getType() {
        return new TypeToken<ListMoreBrandResult>() {
        }.getType();
    }
}
