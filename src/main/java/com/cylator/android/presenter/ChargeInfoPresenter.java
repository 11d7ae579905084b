/*
 * Requests charge information through a GetChargeInfoInteractor and delivers a parsed
 * ChargeInfoResult, or a failure message, to an IGetChargeInfoView. fetchChargeInfo starts the
 * call. The callback created in the constructor parses the JSON envelope, maps the result field
 * with Gson on success, and turns Volley errors into failure text.
 */
package com.cylator.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.GetChargeInfoInteractor;
import com.cylator.android.modle.user.ChargeInfoResult;
import com.cylator.android.ui.interfaces.IGetChargeInfoView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 余额
 */
public class ChargeInfoPresenter {
    private IGetChargeInfoView view;
    private GetChargeInfoInteractor interactor;

    public ChargeInfoPresenter(IGetChargeInfoView view) {
        this.view = view;
        interactor = new GetChargeInfoInteractor(AppUtils.getContext(), createCallback());
    }

    private BaseInteractor.OnResponseDataCallback createCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String callTag, String data, String resultJson) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(data);
                    int errCode = jsonObj.optInt("errCode");
                    String errMessage = jsonObj.optString("errMessage");

                        // getString throws when result is missing, and this runs before errCode is
                        // checked, so such replies reach the catch block whatever their errCode.
                        String json =  jsonObj.getString("result");

                    Gson gson = new Gson();
                    // The envelope is parsed for every call tag, but only User.getChargeInfo
                    // replies reach the view.
                    if (callTag.equals("User.getChargeInfo")) {
                        // Exactly 200 means success; a missing errCode reads as 0 and reports
                        // errMessage, which optString makes empty when absent.
                        if (errCode == 200) {
                            ChargeInfoResult result = gson.fromJson(json,ChargeInfoResult.class);
                            view.getChargeInfoSuccess(result);
                        } else {
                            view.getChargeInfoFailed(errMessage);
                        }
                    }
                } catch (Exception e) {
                    // An exception with an empty message produces no view callback, and unlike the
                    // other presenters no stack trace is printed here.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        view.getChargeInfoFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void responseError(String callTag, VolleyError volleyError) {
                if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
                    view.getChargeInfoFailed(volleyError.getMessage().toString());
                } else {
                    // A null error is reported as an empty string; an error without a message is
                    // reported as its toString text.
                    view.getChargeInfoFailed(volleyError != null ? volleyError.toString() : "");
                }
            }
        };
    }

    public void fetchChargeInfo() {
        interactor.getChargeInfo();
    }
}
