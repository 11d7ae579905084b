/*
 * Requests the hot comments for a shared post or a product. The constructor takes the target id
 * and a type, and fillParams always asks for the first page with three items under method
 * Comment.listHotComment. The reply parses into BrandCommentResult, the same type ListAllComments
 * uses.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看热门评论
 *
 */
public class ListHotComment extends ApiRequestContent<BrandCommentResult> {
    private int postId;//晒单或者商品 id
    private int type;//类型
    /**
     * Public constants, so callers can read the page and page size this request always uses.
     */
    public static final int DEFAULT_PAGE = 1;//页码
    public static final int PER_PAGE_LIMIT = 3;//每页条数

    public ListHotComment(int postId, int type) {
        this.postId = postId;
        this.type = type;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCommentResult>() {
        }.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method", "Comment.listHotComment");
        JSONObject args = new JSONObject();
        try {
            args.put("postId", postId);
            args.put("type", type);
            // Page and size come from the constants, never from the caller: args holds page 1 and
            // perPage 3.
            args.put("page", DEFAULT_PAGE);
            args.put("perPage", PER_PAGE_LIMIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
}
