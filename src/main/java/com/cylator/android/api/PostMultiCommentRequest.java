/*
 * Posts several comments at once: the caller builds a JSONArray, fillParams nests it under
 * "comments" in the JSON "args" string next to "Comment.postMultiComment", and getType returns
 * OrderCommentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.OrderCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多条点评
 */
public class PostMultiCommentRequest extends ApiRequestContent<OrderCommentResult> {
    public PostMultiCommentRequest(JSONArray comments){
        this.comments = comments;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private JSONArray comments;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Comment.postMultiComment");
        JSONObject args = new JSONObject();
        try {
            // Put as a JSON value, the array is serialized inline; a null array leaves args empty,
            // so "args" is sent as "{}".
            args.put("comments", comments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
    @Override
    public Type getType() {
        return new TypeToken<OrderCommentResult>(){}.getType();
    }
}
