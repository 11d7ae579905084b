/*
 * Requests the users who like a given brand. It takes a brand id and sends it as the only argument
 * of method favorite.listLikeBrandUser, whose name starts with a lowercase prefix. The reply
 * parses into LikeBrandUserListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 喜欢该品牌的用户列表
 *
 */
public class ListLikeBrandUser extends ApiRequestContent<LikeBrandUserListResult> {
    private int brandId;

    public ListLikeBrandUser(int brandId){
        this.brandId = brandId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<LikeBrandUserListResult>(){}.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method","favorite.listLikeBrandUser");
        JSONObject args =  new JSONObject();
        try {
            // brandId is sent as a JSON number, unchanged.
            args.put("brandId",brandId);
        } catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }
}
