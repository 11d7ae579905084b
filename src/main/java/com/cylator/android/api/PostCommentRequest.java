/*
 * Posts one comment through "Comment.postComment"; three constructors fill progressively more
 * fields, and fillParams always puts all seven into the JSON "args" string, so what is actually
 * sent depends on which constructor ran. getType returns BrandCommentItemResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评详表
 */
public class PostCommentRequest extends ApiRequestContent<BrandCommentItemResult> {
    /**
     * Leaves pid at 0 and attrId and rank null.
     */
    public PostCommentRequest(int postId,int type,String comment,JSONArray picList){
        this.postId = postId;
        this.type = type;
        this.comment = comment;
        this.picList = picList;
    }
    /**
     * Sets product and attribute but leaves rank null.
     */
    public PostCommentRequest(int postId,int type,String comment,int pid,String attrId,JSONArray picList){
        this.postId = postId;
        this.type = type;
        this.comment = comment;
        this.pid = pid;
        this.attrId = attrId;
        this.picList = picList;
    }
    public PostCommentRequest(int postId,int type,String comment,int pid,String attrId,String rank,JSONArray picList){
        this.postId = postId;
        this.type = type;
        this.comment = comment;
        this.pid = pid;
        this.attrId = attrId;
        this.rank = rank;
        this.picList = picList;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int postId;
    private int type;
    private String comment;
    private JSONArray picList;
    private int pid;
    private String attrId;
    /**
     * Unset int fields stay 0 and are still sent; unset String and JSONArray fields stay null and
     * org.json omits them.
     */
    private String rank;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Comment.postComment");
        JSONObject args = new JSONObject();
        try {
            // For example, new PostCommentRequest(5, 1, "ok", null) yields args holding postId 5,
            // type 1, comment "ok" and pid 0, with no attrId, rank or picList keys.
            args.put("postId", postId);
            args.put("type", type);
            args.put("comment", comment);
            args.put("pid", pid);
            args.put("attrId", attrId);
            args.put("rank", rank);
            args.put("picList", picList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCommentItemResult>(){}.getType();
    }
}
