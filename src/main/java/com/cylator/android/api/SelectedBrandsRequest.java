/*
 * Builds the Brand.listSelectedBrands call, which takes no arguments. fillParams writes only the
 * method name, and getType has Gson parse the reply as BrandFragmentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandFragmentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 品牌库精选品牌
 */
public class SelectedBrandsRequest extends ApiRequestContent<BrandFragmentResult> {

    public SelectedBrandsRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        // No "args" entry is added for this call.
        map.put("method", "Brand.listSelectedBrands");
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandFragmentResult>() {
        }.getType();
    }
}
