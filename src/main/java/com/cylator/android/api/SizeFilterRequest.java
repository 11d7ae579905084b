/*
 * Calls "Search.listSizeFilter" at version "3.0", turning a SearchRequest into the nested
 * "conditions" object of args through Gson, and types the reply as ListSizeFilterResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListSizeFilterResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class SizeFilterRequest extends ApiRequestContent<ListSizeFilterResult>{
    private SearchRequest conditions;

    public SizeFilterRequest(SearchRequest conditions) {
        this.conditions = conditions;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "3.0";
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Search.listSizeFilter");
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            // A null SearchRequest adds no conditions, so args is then "{}".
            if(conditions!=null){
                // Gson writes the object to a JSON string, which is parsed back into a JSONObject
                // so that conditions nests as an object and not as a quoted string. The local
                // variable shadows the field, so the field is reached through this.conditions.
                JSONObject conditions = new JSONObject(gson.toJson(this.conditions));
                jsonObject.put("conditions",conditions);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListSizeFilterResult>(){}.getType();
    }
}
