/*
 * Asks code.getLoginCode for a login code for a phone number, together with an isVoice value, and
 * parses the reply as LoginCodeFromTelphone.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.LoginCodeFromTelphone;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class LoginCodeRequest extends ApiRequestContent<LoginCodeFromTelphone> {
    private String telphone;
    private int isVoice;

    public LoginCodeRequest(String telphone, int isVoice) {
        this.telphone = telphone;
        this.isVoice = isVoice;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<LoginCodeFromTelphone>() {
        }.getType();
    }

    /**
     * Uses a raw Map. The telphone string and the isVoice int are sent as given, with no format
     * check.
     */
    @Override
    public void fillParams(Map map) {
        map.put("method", "code.getLoginCode");
        JSONObject params = new JSONObject();
        try {
            // A null telphone is removed by put instead of being sent as null.
            params.put("telphone", telphone);
            params.put("isVoice", isVoice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", params.toString());
    }
}
