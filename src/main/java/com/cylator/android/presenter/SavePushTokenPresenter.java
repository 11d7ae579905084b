/*
 * Uploads a push token through a SavePushTokenInteractor and records a successful upload in
 * AppSettings. The callback acts only on the "Device.savepushtoken" service with errCode 200. Any
 * other code, a parse exception or a network error leaves the uploaded mark unchanged.
 */
package com.cylator.android.presenter;

import com.android.volley.VolleyError;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.ApplicationHelper;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SavePushTokenInteractor;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SavePushTokenPresenter {
    /**
     * The interactor is built when the presenter is created, using the application context, so
     * saveToken can be called right after construction.
     */
    private SavePushTokenInteractor saveTokenInteractor = new SavePushTokenInteractor(ApplicationHelper.getContext(), createSaveTokenCallback());

    // ------------------------------------- callback ---------------------------------

    private BaseInteractor.OnResponseDataCallback createSaveTokenCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String serviceID, String responseData, String v) {
                Gson gson = new Gson();
                // Responses for any other service ID are ignored.
                if (serviceID.equals("Device.savepushtoken")) {
                    try {
                        JSONObject json = new JSONObject(responseData);
                        int errcode = json.optInt("errCode");
                        if (errcode == 200) {
                            // This is the only place the upload is marked; an errCode missing from
                            // the JSON reads as 0 and does not count as success.
                            AppSettings.getInstance().markPushTokenUploaded();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void responseError(String requestTAG, VolleyError e) {

            }
        };
    }

    public void saveToken(String pushToken){
        saveTokenInteractor.save(pushToken);
    }
}
