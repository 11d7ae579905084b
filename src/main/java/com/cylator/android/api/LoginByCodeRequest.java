/*
 * Builds a "user.loginByCode" call from a phone number and code, optionally with a nested
 * thirdInfo JSONObject; unlike the other requests here it extends ApiRequestContent with no type
 * argument, so fillParams takes a raw Map, and getType supplies UserResultByCode.
 */
package com.cylator.android.api;

import com.cylator.android.bean.UserResultByCode;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码登录
 */
public class LoginByCodeRequest extends ApiRequestContent {
    /**
     * Leaves thirdInfo null, which fillParams then omits from args.
     */
    public LoginByCodeRequest (String telphone,String code){
        this.telphone = telphone;
        this.code = code;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }
    private String telphone;
    private String code;
    private JSONObject thirdInfo;

    public LoginByCodeRequest(String telphone, String code, JSONObject thirdInfo){
        this.telphone = telphone;
        this.code = code;
        this.thirdInfo = thirdInfo;
    }

    @Override
    public Type getType() {
        return new TypeToken<UserResultByCode>(){}.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method","user.loginByCode");
        JSONObject args = new JSONObject();
        try {
            args.put("telphone", telphone);
            args.put("code", code);
            // org.json removes a key whose value is null, so a login made with the two-argument
            // constructor sends only telphone and code.
            args.put("thirdInfo",thirdInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", args.toString());
    }
}
