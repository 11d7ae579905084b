/*
 * Builds the user.loginByFacebook call from an access token and an open id. It names
 * ThirdLoginResult as the reply type, which the other login requests here also use.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.ThirdLoginResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class LoginByFacebookRequest extends ApiRequestContent<ThirdLoginResult> {
    private String accessToken;
    private String openId;

    public LoginByFacebookRequest(String accessToken,String openId){
        this.accessToken = accessToken;
        this.openId = openId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.loginByFacebook");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("openId", openId);
            // Unlike the other login requests shown, this one also sends a fixed type of 2
            // alongside the two strings. A null token or id is left out of args.
            jsonObject.put("type", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<ThirdLoginResult>() {
        }.getType();
    }
}
