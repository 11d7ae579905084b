/*
 * Sends activity.getRecommend for one id and page through the inherited httpRequset; unlike the
 * list requests, the body has no perPage.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class ActivityRecommendDetailInteractor extends BaseInteractor {
	public ActivityRecommendDetailInteractor(Context context,
			OnResponseDataCallback loadDataCallback) {
		super(context, loadDataCallback);
	}

	public void getRecommend(int id, int page) {
		currentMethod = "activity.getRecommend";
		JSONObject mData = new JSONObject();
		try {
			mData.put("id", id);
			mData.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequset.request(currentMethod, mData.toString());
	}
}
