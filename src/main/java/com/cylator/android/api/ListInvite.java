/*
 * Pages through the user's invite list. The caller gives only the page number, and fillParams adds
 * a fixed page size of 20 under method User.listInvite. The reply parses into ListInviteResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListInviteResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请列表
 */
public class ListInvite extends ApiRequestContent<ListInviteResult> {

    private int page;//页码

    /**
     * @param page 页码
     */
    public ListInvite(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","User.listInvite");
        JSONObject args =  new JSONObject();
        try {
            // For page 4, args holds page 4 and perPage 20. The size is fixed and cannot be
            // changed from outside.
            args.put("page",page);
            args.put("perPage",20);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListInviteResult>(){}.getType();
    }
}
