/*
 * Builds the Exclusive.listExclusive call for one page filtered by a condition id. fillParams
 * writes the page, a fixed page size and a nested conditions object into a JSON "args" string.
 * getType has Gson parse the reply as ExclusiveListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ExclusiveListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ExclusiveListRequest extends ApiRequestContent<ExclusiveListResult> {
    private int conditionId,page;


    /**
     * Takes the page first, then the condition id, which is the reverse of the field declaration
     * order.
     */
    public ExclusiveListRequest(int page, int conditionId) {
    this.page = page;
    this.conditionId = conditionId;
}

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Exclusive.listExclusive");
        JSONObject args = new JSONObject();
        try {
            args.put("page", page);
            args.put("perPage", 20);
            // The condition id is nested, not top-level. Page 2 with condition 7 gives
            // {"page":2,"perPage":20,"conditions":{"id":7}}.
            JSONObject conditions = new JSONObject();
            conditions.put("id", conditionId);
            args.put("conditions", conditions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ExclusiveListResult>() {}.getType();
    }
}
