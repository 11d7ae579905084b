/*
 * Requests the full brand list. It passes a caller-supplied version string as the only argument of
 * method Brand.listAllBrands and parses the reply as BrandFragmentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandFragmentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 品牌列表
 *
 */
public class ListAllBrands extends ApiRequestContent<BrandFragmentResult> {
    /**
     * Sent as the version argument inside args. It is separate from the getVersion override that
     * GetIndexInfoV2 uses.
     */
    private String version;//版本号

    /**
     * @param version 版本号
     */
    public ListAllBrands(String version){
        this.version = version;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Brand.listAllBrands");
        JSONObject args =  new JSONObject();
        try {
            // The value is sent as a JSON string exactly as given.
            args.put("version",version);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandFragmentResult>(){}.getType();
    }
}
