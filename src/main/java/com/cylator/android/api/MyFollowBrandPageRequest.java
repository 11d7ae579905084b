/*
 * Builds the Brand.listMyFollowPage call, which sends no arguments. It reports version "2.0", and
 * getType has Gson parse the reply as ListMyFollowPageResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListMyFollowPageResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 我关注的品牌分页
 */
public class MyFollowBrandPageRequest extends ApiRequestContent<ListMyFollowPageResult> {
    public MyFollowBrandPageRequest(){
    }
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
        // No page number or "args" entry is sent, so each call carries the same parameters.
        map.put("method", "Brand.listMyFollowPage");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListMyFollowPageResult>() {
        }.getType();
    }
}
