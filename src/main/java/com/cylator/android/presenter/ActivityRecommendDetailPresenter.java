/*
 * Fetches one recommendation's detail and reports it to an IActivitygetRecommendView. getRecommend
 * sends a position and an id through ActivityRecommendDetailInteractor. The reply arrives in the
 * callback, which takes the result object from the JSON body. For "activity.getRecommend" with
 * errCode 200 it maps that object to RecommendDetailResult for getDataSuccess. Other codes and
 * exceptions call getDataFailed, and network errors pass the localized network_err string.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.modle.ActivityRecommendDetailInteractor;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.RecommendDetailResult;
import com.cylator.android.ui.interfaces.IActivitygetRecommendView;
import com.cylator.android.utils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ActivityRecommendDetailPresenter {
    Context context;
    IActivitygetRecommendView view;
    ActivityRecommendDetailInteractor interactor;
    public ActivityRecommendDetailPresenter(Context context, IActivitygetRecommendView view){
        this.context = context;
        this.view = view;
        interactor = new ActivityRecommendDetailInteractor(context, createResponseCallback());
    }

    /**
     * 获取数据
     */
    public void getRecommend(int position, int id){
        // Both position and id are passed to the interactor unchanged.
        interactor.getRecommend(position, id);
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // Only "activity.getRecommend" leads to a view call. errCode defaults to 0 when
            // missing, and 0 is treated as failure.
            @Override
            public void responseOK(String method, String response, String tag) {
                String errMessage = "";
                int errCode;
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("errCode");
                    errMessage = json.optString("errMessage");
                    // The result object is read before the method check. If the body has no result
                    // object, toString is called on null and throws. The catch block then reports
                    // the errMessage already read, even when errCode was 200.
                    String result = json.optJSONObject("result").toString();
                    switch (method) {
                        case "activity.getRecommend":
                            if (errCode == 200) {
                                // Only the result object, not the whole body, is mapped onto
                                // RecommendDetailResult.
                                RecommendDetailResult recommendSubject = gson.fromJson(result, RecommendDetailResult.class);
                                LogUtils.logDebug("get data succ");
                                view.getDataSuccess(recommendSubject);
                            } else {
                                view.getDataFailed(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // errMessage is still "" here if the body itself was not valid JSON.
                    view.getDataFailed(errMessage);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                view.getDataFailed(com.cylator.android.application.AppUtils.getString(R.string.network_err));
            }
        };
    }
}
