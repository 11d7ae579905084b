/*
 * Fetches a category through Category.getCategory by id and category type, and tells the caller
 * through getType to parse the reply as GetCategoryResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.GetCategoryResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GetCategoryRequest extends ApiRequestContent<GetCategoryResult> {
    private int categoryId;
    private int categoryType;

    public GetCategoryRequest(int categoryId, int categoryType) {
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<GetCategoryResult>() {
        }.getType();
    }

    /**
     * Takes a raw Map, so the String keys and values go in unchecked. Both ints are sent as JSON
     * numbers.
     */
    @Override
    public void fillParams(Map map) {
        map.put("method", "Category.getCategory");
        JSONObject params = new JSONObject();
        try {
            params.put("categoryId", categoryId);
            params.put("categoryType", categoryType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is stored as a string; for example, id 3 and type 1 give
        // {"categoryId":3,"categoryType":1}.
        map.put("args", params.toString());
    }
}
