/*
 * Builds a paged activity.listRecommend query at version 2.0. page and perPage sit at the top of
 * args, the category id is nested in a conditions object, and the reply type is
 * ActivityListRecommendResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.ActivityListRecommendResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ListActivityRecommendRequest extends ApiRequestContent<ActivityListRecommendResult> {

    private int page;
    private int perPage;
    private int categoryId;

    /**
     * Delegates to the two-argument constructor, which sets perPage to 20, then overwrites it. The
     * result is page 1, category 0 and one item per page.
     */
    public ListActivityRecommendRequest(){
        this(1,0);
        this.perPage = 1;
    }

    public ListActivityRecommendRequest(int page,int categoryId){
        this.page = page;
        this.categoryId = categoryId;
        this.perPage = 20;
    }

    @Override
    public int getRequestMethod(){
        return 1;
    }

    @Override
    public String getVersion(){
        return "2.0";
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","activity.listRecommend");
        JSONObject jsonObject = new JSONObject();
        try {
            // For page 2 and category 7 from the other constructor, the args are
            // {"conditions":{"categoryId":7},"page":2,"perPage":20}.
            JSONObject subObj = new JSONObject();
            subObj.put("categoryId",categoryId);

            jsonObject.put("conditions", subObj);
            jsonObject.put("page",page);
            jsonObject.put("perPage",perPage);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ActivityListRecommendResult>() {
        }.getType();
    }

}
