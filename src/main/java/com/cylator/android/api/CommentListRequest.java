/*
 * Builds the Comment.listComment call for one page of comments on a post. The constructor stores
 * the post id, type, filter, sort and page. fillParams writes them, plus a fixed page size, into a
 * JSON "args" string, and getType has Gson parse the reply as BrandCommentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListRequest extends ApiRequestContent<BrandCommentResult> {
    private int postId,page,type,filter,sort;
    /**
     * Parameters come in the order postId, type, filter, sort, page, which differs from the field
     * declaration order, so callers must match by position.
     */
    public CommentListRequest(int postId,int type,int filter,int sort,int page) {
        this.postId = postId;
        this.type = type;
        this.filter = filter;
        this.sort = sort;
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Comment.listComment");
        JSONObject args = new JSONObject();
        try {
            args.put("postId", postId);
            args.put("type", type);
            args.put("filter", filter);
            args.put("sort", sort);
            args.put("page", page);
            // Page size is fixed at 10, so page 3 asks for the comments after the first 20, if the
            // server counts pages from 1.
            args.put("perPage", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCommentResult>() {}.getType();
    }
}
