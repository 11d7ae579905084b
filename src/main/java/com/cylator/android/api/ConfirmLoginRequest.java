/*
 * Sends "Tool.confirmLogin" at version "2.0", passing loginKey and key under keys of the same
 * names, and reads the reply as a QRCodeLoginResult. It matches RefuseLoginRequest except for the
 * method name.
 */
package com.cylator.android.api;

import com.cylator.android.bean.QRCodeLoginResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmLoginRequest extends ApiRequestContent<QRCodeLoginResult> {
    private String loginKey;
    private String key;

    public ConfirmLoginRequest(String loginKey, String key) {
        this.loginKey = loginKey;
        this.key = key;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.confirmLogin");
        JSONObject jsonObject = new JSONObject();
        // Both values are Strings put as given. If either is null, org.json removes it from args
        // instead of sending an empty entry.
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
