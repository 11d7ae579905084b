/*
 * Builds the Tool.saveCustomerMessage call from a phone, message text, a prebuilt JSON array of
 * pictures and a voice id. It names SaveCustomerMessageResult as the reply type.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.SaveCustomerMessageResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveCustomerMessageRequest extends ApiRequestContent<SaveCustomerMessageResult> {
    private String phone;
    private String message;
    private JSONArray picList;
    private int voiceId;

    public SaveCustomerMessageRequest(String phone, String message, JSONArray picList,int voiceId) {
        this.phone = phone;
        this.message = message;
        this.picList = picList;
        this.voiceId = voiceId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "Tool.saveCustomerMessage");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("message", message);
            // The JSONArray is nested as a real array, not quoted text. A null phone, message or
            // list is left out of args, while voiceId, an int, is always sent, for example as 0.
            jsonObject.put("picList", picList);
            jsonObject.put("voiceId", voiceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("args", jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<SaveCustomerMessageResult>() {
        }.getType();
    }
}
