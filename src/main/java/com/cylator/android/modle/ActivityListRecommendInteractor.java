/*
 * Sends activity.listRecommend through the inherited httpRequset with a JSON body holding the page
 * number and a fixed page size of 20.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class ActivityListRecommendInteractor extends BaseInteractor {

	public ActivityListRecommendInteractor(Context context,
			OnResponseDataCallback loadDataCallback) {
		super(context, loadDataCallback);
	}

	public void listRecommend(int page) {
		currentMethod = "activity.listRecommend";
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
