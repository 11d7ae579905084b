/*
 * Builds the Comment.unlike call for one comment id. It has the same shape as LikeCommentRequest:
 * fillParams writes the id into a JSON "args" string, and getType has Gson parse the reply as
 * LikeCommentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.LikeCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论取消点赞
 */
public class UnlikeCommentRequest extends ApiRequestContent<LikeCommentResult> {
    private int commentId;
    public UnlikeCommentRequest(int commentId) {
        this.commentId = commentId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Comment.unlike");
        JSONObject args = new JSONObject();
        try {
            // Only the method name differs from the like request, so comment 12 again sends
            // {"commentId":12} as args.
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
