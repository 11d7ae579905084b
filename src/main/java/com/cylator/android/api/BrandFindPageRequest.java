/*
 * Builds the Brand.listFindPage call, which takes no arguments. getVersion reports "2.0", and
 * getType has Gson parse the reply as ListFindPageResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListFindPageResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 发现分页
 */
public class BrandFindPageRequest extends ApiRequestContent<ListFindPageResult> {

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
        // Only the method name goes into the map, with no "args" entry, so each call sends the
        // same parameters.
        map.put("method", "Brand.listFindPage");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListFindPageResult>() {}.getType();
    }
}
