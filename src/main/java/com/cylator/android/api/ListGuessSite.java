/*
 * Requests suggested sites for the user to follow. It mirrors ListGuessBrand field for field but
 * calls method Favorite.listGuessSite, and its reply also parses into GuideFollowListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GuideFollowListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最想关注的专区列表
 *
 */
public class ListGuessSite extends ApiRequestContent<GuideFollowListResult> {
    private boolean changeList;//true 替换一组 false 获取更多
    /**
     * Sent as a nested JSON array inside args.
     */
    private JSONArray removeIds;//删除的id数组

    /**
     * @param changeList true 替换一组 false 获取更多
     * @param removeIds  删除的id数组
     */
    public ListGuessSite(boolean changeList, JSONArray removeIds) {
        this.changeList = changeList;
        this.removeIds = removeIds;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Favorite.listGuessSite");
        JSONObject args = new JSONObject();
        try {
            // Sent as a JSON boolean; true replaces the shown group and false appends more, as the
            // field comment states.
            args.put("changeList", changeList);
            // For changeList false and ids [2], args holds changeList false and removeIds [2].
            args.put("removeIds", removeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GuideFollowListResult>() {
        }.getType();
    }
}
