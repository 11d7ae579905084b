/*
 * Builds the "activity.listBrand" call at version "2.0". The constructor fixes the category, page
 * and page size, fillParams packs them into a JSON "args" string next to the method name, and
 * getType names the result class. For example, new ActivityBrandListRequest(3, 7) yields args
 * {"conditions":{"categoryId":7},"page":3,"perPage":20}.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ActivityListBrandResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

// 搜索活动品牌
public class ActivityBrandListRequest extends ApiRequestContent<ActivityListBrandResult> {
   private int categoryId;
    private int page;
    private int perPage;
    public ActivityBrandListRequest(int page , int categoryId) {
        this.page = page;
        this.categoryId = categoryId;
        perPage = 20 ;
    }

    /**
     * Chains to the two-argument constructor, giving page 1 and categoryId 0, and then replaces
     * its page size of 20 with 1.
     */
    public ActivityBrandListRequest() {
        this(1,0);
        perPage = 1 ;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "activity.listBrand");
        JSONObject jsonObject = new JSONObject();
        try {
            // categoryId goes inside a nested "conditions" object, while page and perPage stay at
            // the top level of args.
            JSONObject conditions = new JSONObject();
            conditions.put("categoryId",categoryId);
            jsonObject.put("conditions", conditions);
            jsonObject.put("page", page);
            jsonObject.put("perPage", perPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ActivityListBrandResult>() {
        }.getType();
    }
}
