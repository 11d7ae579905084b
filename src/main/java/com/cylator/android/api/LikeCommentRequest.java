/*
 * Builds the Comment.like call for one comment id. fillParams writes the id into a JSON "args"
 * string, and getType has Gson parse the reply as LikeCommentResult, the same type
 * UnlikeCommentRequest uses.
 */
package com.cylator.android.api;

import com.cylator.android.bean.LikeCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论点赞
 */
public class LikeCommentRequest extends ApiRequestContent<LikeCommentResult> {
    private int commentId;
    public LikeCommentRequest(int commentId) {
        this.commentId = commentId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Comment.like");
        JSONObject args = new JSONObject();
        try {
            // Comment 12 gives the args text {"commentId":12}. If the put throws, args is sent as
            // {}.
            args.put("commentId", commentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<LikeCommentResult>() {}.getType();
    }
}
