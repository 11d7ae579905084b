/*
 * Sends activity.listBrand through the inherited httpRequset with a JSON body holding the given
 * page and a fixed perPage of 20.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class ActivityListBrandInteractor extends BaseInteractor {

    public ActivityListBrandInteractor(Context context, OnResponseDataCallback loadDataCallback) {
        super(context, loadDataCallback);
    }

    public void listBrand(int page) {
        currentMethod = "activity.listBrand";
        JSONObject mData = new JSONObject();
        try {
            mData.put("page", page);
            mData.put("perPage", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequset.request(currentMethod, mData.toString());
    }
}
