/*
 * Builds the brand.listBrands call from a SearchRequest held since construction. fillParams copies
 * the category id and the site id list into a JSON "args" string, and getType has Gson parse the
 * reply as ListBrandResult. The SearchRequest is read when fillParams runs, not at construction,
 * so changes made to it in between are sent.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListBrandResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按分类和站点获取品牌列表
 */
public class BrandListRequest2 extends ApiRequestContent<ListBrandResult> {
    /**
     * Read only in fillParams, where a null value makes the first get call throw; the catch then
     * leaves args empty.
     */
    private SearchRequest request;

    public BrandListRequest2(SearchRequest request) {
        this.request = request;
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
        map.put("method", "brand.listBrands");
        JSONObject args = new JSONObject();

        try {
            // Gson turns the site id list into JSON text, which is then parsed back into an
            // org.json JSONArray so it nests as an array and not as a quoted string. If the list
            // does not serialize to a JSON array, the JSONArray constructor throws and "siteList"
            // is left out, while categoryId stays.
            Gson gson = new Gson();

            args.put("categoryId", request.getCategoryId());
            JSONArray array = new JSONArray(gson.toJson(request.getSiteIdList()));
            args.put("siteList", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListBrandResult>() {
        }.getType();
    }
}
