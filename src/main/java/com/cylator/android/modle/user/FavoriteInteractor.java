/*
 * Sends the favorite, unfavorite and list-by-type calls of the favorite API through the request
 * object inherited from BaseInteractor. Each method records its method name in the shared
 * currentMethod, builds a JSON object of its arguments and sends it as a string. The callback
 * passed to the constructor goes to BaseInteractor.
 */
package com.cylator.android.modle.user;

import android.content.Context;

import com.cylator.android.modle.BaseInteractor;

import org.json.JSONObject;

public class FavoriteInteractor extends BaseInteractor {

    public FavoriteInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    /**
     * 收藏、关注类别(0 单品、用户、品牌，1 社区，2 品牌)
     *
     * @param pid 商品、品牌号
     */
    public void favoriteProduct(int pid,int type,String attrId) {
        // Set before sending, since currentMethod is shared and the previous call's name is
        // overwritten.
        currentMethod = "favorite.favorite";
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("type", type);
            // JSONObject.put with a null value removes the key, so a null attrId is left out of
            // the request.
            params.put("attrId", attrId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * 品牌、商品、社区取消收藏.
     *
     * @param pid 品牌、商品、社区id
     * @param type:收藏、关注类别(0 单品、1 社区Id;2 品牌Id)
     * @param attrId:商品属性id(无属性为空)
     */
    public void unfavoriteProduct(int pid, int type,String attrId) {
        // Takes the same parameters as favoriteProduct and differs only in the method name.
        currentMethod = "favorite.unFavorite";
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("type", type);
            params.put("attrId", attrId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * 列出收藏、关注商品列表
     */
    public void listByType(int type,int page,int perPage) {
        currentMethod = "favorite.listByType";
        JSONObject params = new JSONObject();
        try {
            // page and perPage are sent unchecked; any range rules come from the server.
            params.put("page", page);
            params.put("type", type);
            params.put("perPage", perPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }
}
