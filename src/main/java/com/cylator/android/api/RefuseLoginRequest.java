/*
 * Sends "Tool.refuseLogin" at version "2.0" with loginKey and key, and reads the reply as
 * QRCodeLoginResult. Apart from the method name, it builds the same params as ConfirmLoginRequest.
 */
package com.cylator.android.api;

import com.cylator.android.bean.QRCodeLoginResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class RefuseLoginRequest extends ApiRequestContent<QRCodeLoginResult> {
    private String loginKey;
    private String key;

    public RefuseLoginRequest(String loginKey, String key) {
        this.loginKey = loginKey;
        this.key = key;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.refuseLogin");
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed and args still holds whatever was added
        // before it.
        try{
            jsonObject.put("loginKey",loginKey);
            jsonObject.put("key",key);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public Type getType() {
        return new TypeToken<QRCodeLoginResult>(){}.getType();
    }
}
