/*
 * Asks the server for the current user's Ali user id and reports the outcome to an
 * IGetAliUserInfoView. The constructor builds a GetAliUserInfoInteractor around a response
 * callback, and fetchAliUserInfo starts the call. The callback later turns the JSON reply or the
 * Volley error into either getAliUserIdSuccess with the userid or getAliUserIdFailed with a
 * message.
 */
package com.cylator.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.GetAliUserInfoInteractor;
import com.cylator.android.ui.interfaces.IGetAliUserInfoView;

import org.json.JSONObject;

public class AliUserInfoPresenter {
    IGetAliUserInfoView view;
    GetAliUserInfoInteractor interactor;

    public AliUserInfoPresenter(IGetAliUserInfoView view) {
        this.view = view;
        interactor = new GetAliUserInfoInteractor(AppUtils.getContext(), createCallback());
    }

    private BaseInteractor.OnResponseDataCallback createCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String callTag, String data, String resultJson) {
                // Replies tagged with any other call are ignored, so the view hears nothing for
                // them.
                if (callTag.equals("User.getAliUserInfo")) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(data);
                        int errCode = jsonObj.optInt("errCode");
                        String errMessage = jsonObj.optString("errMessage");
                        JSONObject resultObject = jsonObj.optJSONObject("result");
                        // userid is read before errCode is tested, so a reply lacking a result
                        // object ends in the catch block rather than the errCode branch.
                        String userId = resultObject.optString("userid");
                        // optInt yields 0 for a missing errCode, so such a reply goes to
                        // getAliUserIdFailed; only exactly 200 counts as success.
                        if (errCode == 200) {
                            view.getAliUserIdSuccess(userId);
                        } else {
                            view.getAliUserIdFailed(errMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception with an empty message leaves the view without any callback.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            view.getAliUserIdFailed(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void responseError(String callTag, VolleyError volleyError) {
                if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
                    view.getAliUserIdFailed(volleyError.getMessage().toString());
                } else {
                    // A null error is reported as an empty string, and an error with no message as
                    // its toString text.
                    view.getAliUserIdFailed(volleyError != null ? volleyError.toString() : "");
                }
            }
        };
    }

    /**
     * 发起请求，获取AliUserInfo
     */
    public void fetchAliUserInfo() {
        interactor.getAliUserInfo();
    }
}
