/*
 * Builds the user.loginByWeibo call from an access token and an open id, with ThirdLoginResult as
 * the reply type shared with the other login requests.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.ThirdLoginResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class LoginByWeiboRequest extends ApiRequestContent<ThirdLoginResult> {

    private String accessToken;
    private String openId;

    public LoginByWeiboRequest(String accessToken,String openId){
        this.accessToken = accessToken;
        this.openId = openId;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.loginByWeibo");
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the same two keys as the user.loginByFacebook request but without its type
            // field. Each null string is left out, so a null open id gives args holding only
            // accessToken.
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("openId", openId);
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
