/*
 * Fetches recommendations for an activity id and hands the result to an
 * IActivityListRecommendView. listRecommend passes the id to ActivityListRecommendInteractor,
 * whose reply arrives in the callback made at construction. For "activity.listRecommend" the
 * callback treats errCode 200 as success and maps the whole body to ListRecommendResult. Every
 * other code, and any parse exception, ends in getDataFailed. A network error sends the localized
 * network_err string instead.
 */
package com.cylator.android.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.modle.ActivityListRecommendInteractor;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.ListRecommendResult;
import com.cylator.android.ui.interfaces.IActivityListRecommendView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ActivityListRecommendPresenter {
Context context;
IActivityListRecommendView view;
ActivityListRecommendInteractor interactor;
public ActivityListRecommendPresenter(Context context, IActivityListRecommendView view){
    this.context = context;
    this.view = view;
    // The interactor keeps this callback, so replies are delivered back into this presenter and on
    // to view.
    interactor = new ActivityListRecommendInteractor(context, createResponseCallback());
}
    /**
     * 获取数据
     */
    public void listRecommend(int id){
        interactor.listRecommend(id);
    }

    /**
     * 获取数据响应回调
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // A reply whose method name matches no case produces no view call. When errCode is
            // absent, optInt gives 0 and the failure branch runs with the server's errMessage.
            @Override
            public void responseOK(String method, String response, String tag) {
                String errMessage = "";
                int errCode;
                Gson gson = new Gson();
                try {
                    // A body that cannot be parsed throws before errMessage is read, so the catch
                    // block reports an empty string.
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("errCode");
                    errMessage = json.optString("errMessage");
                    switch (method) {
                        case "activity.listRecommend":
                            if (errCode == 200) {
                                // Gson reads the full body, so ListRecommendResult must model the
                                // top-level fields.
                                ListRecommendResult recommendResult = gson.fromJson(response, ListRecommendResult.class);
                                view.getDataSuccess(recommendResult);
                            } else {
                                view.getDataFailed(errMessage);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
