/*
 * Requests a page of "ShareProduct.listSquare" for a sort id: fillParams writes sortId, page and a
 * fixed page size into a JSON "args" string, and getType returns ListSquareResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListSquareResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热爆榜列表
 */
public class SquareListRequest extends ApiRequestContent<ListSquareResult> {
    public SquareListRequest(int sortId,int page){
        this.sortId = sortId;
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private int sortId;
    private int page;
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","ShareProduct.listSquare");
        JSONObject args = new JSONObject();
        try {
            args.put("sortId", sortId);
            args.put("page", page);
            // This list uses 5 items per page, fewer than the 20 or 10 set by the other paged
            // requests here.
            args.put("perPage", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args",args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ListSquareResult>(){}.getType();
    }
}
