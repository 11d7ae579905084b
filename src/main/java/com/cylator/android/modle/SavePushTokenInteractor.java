/*
 * Sends the device push token to the server as a "token" parameter, with a fixed type value of 2.
 */
package com.cylator.android.modle;

import android.content.Context;

import org.json.JSONObject;

public class SavePushTokenInteractor extends BaseInteractor {

    public SavePushTokenInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
    }

    public void save(String token){
        currentMethod = "Device.savepushtoken";
        JSONObject params = new JSONObject();
        try {
            params.put("token",token);
            params.put("type",2);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }
}
