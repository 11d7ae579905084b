/*
 * Posts a reply through "Comment.replyComment", sending replyId and the comment text, and types
 * the reply as BrandCommentItemResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ReplyCommentRequest extends ApiRequestContent<BrandCommentItemResult> {

    private String comment;
    private int replyId;

    /**
     * The constructor takes replyId first and comment second, which is the reverse of the field
     * declaration order.
     */
    public ReplyCommentRequest(int replyId, String comment) {
        this.replyId = replyId;
        this.comment = comment;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Comment.replyComment");
        JSONObject jsonObject = new JSONObject();
        try{
            // replyId is an int, so it is always sent, and 0 goes out as "replyId":0.
            jsonObject.put("replyId",replyId);
            jsonObject.put("comment",comment);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCommentItemResult>(){}.getType();
    }
}
