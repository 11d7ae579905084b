/*
 * Requests one page of the "activity.listBrand" list: fillParams sends the constructor's page with
 * a fixed page size, and getType returns the full ArrayList<BrandResult> type kept by the
 * anonymous TypeToken subclass.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 品牌特卖列表
 */
public class BrandListRequest extends ApiRequestContent<ArrayList<BrandResult>> {
    public BrandListRequest (int page){
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    private int page;

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "activity.listBrand");
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            // Page size is fixed at 20, so the caller can only choose which page.
            args.put("perPage",20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ArrayList<BrandResult>>(){}.getType();
    }
}
