/*
 * Builds JSON bodies for the activity.getBrand method and sends them through the inherited
 * httpRequset. getBrand asks for one page of 20 items for a brand id, with a sort id and a
 * sold-out filter; it sets ver to 1.0 and calls the two-argument request. getMultiBrand sends a
 * brandIds string as id and passes ver 1.1 explicitly.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class ActivityGetBrandInteractor extends BaseInteractor {

    public ActivityGetBrandInteractor(Context context, OnResponseDataCallback loadDataCallback) {
        super(context, loadDataCallback);
    }

    public void getBrand(int id, int sortId, int page,boolean filterSoldOut) {
        currentMethod = "activity.getBrand";
        JSONObject mData = new JSONObject();
        try {
            mData.put("id", id);
            mData.put("sortId", sortId);
            mData.put("filterSoldOut", filterSoldOut);
            mData.put("page", page);
            mData.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ver = "1.0";
        httpRequset.request(currentMethod, mData.toString());
    }
    public void getMultiBrand(String brandIds) {
        currentMethod = "activity.getBrand";
        JSONObject mData = new JSONObject();
        try {
            mData.put("id", brandIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ver = "1.1";
        httpRequset.request(currentMethod, mData.toString(), ver);
    }
}
