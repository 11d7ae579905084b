/*
 * Pages through all comments. Only the page number comes from the caller; fillParams adds fixed
 * filter, sort and page-size values under method Comment.listAllComment. The reply parses into
 * BrandCommentResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有的评论列表
 *
 */
public class ListAllComments extends ApiRequestContent<BrandCommentResult> {
    private int page;//页码

    /**
     * @param page 页码
     */
    public ListAllComments(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Comment.listAllComment");
        JSONObject args =  new JSONObject();
        try {
            // filter 3 and sort 1 are fixed for every instance. For page 2, args holds filter 3,
            // sort 1, page 2 and perPage 10.
            args.put("filter",3);
            args.put("sort",1);
            args.put("page",page);
            // Page size is hard-coded at 10 and cannot be set through the constructor.
            args.put("perPage",10);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<BrandCommentResult>(){}.getType();
    }
}
