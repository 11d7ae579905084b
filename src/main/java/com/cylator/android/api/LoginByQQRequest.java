/*
 * Builds the user.loginByQQ call from a single access token, decoded as ThirdLoginResult like the
 * other login requests.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.ThirdLoginResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class LoginByQQRequest extends ApiRequestContent<ThirdLoginResult> {
    private String accessToken;

    public LoginByQQRequest(String accessToken){
        this.accessToken = accessToken;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.loginByQQ");
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token is sent, with no open id or type field. A null token is dropped by
            // JSONObject.put, so args becomes {} and only the method name is left.
            jsonObject.put("accessToken", accessToken);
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
