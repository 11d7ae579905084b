/*
 * Sends one card number to "Tool.checkIdCard" as {"cardNumber":...} and reads the reply as
 * CheckIdCardResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CheckIdCardResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class IdCardCheckRequest extends ApiRequestContent<CheckIdCardResult> {
    private String cardNumber;

    public IdCardCheckRequest(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.checkIdCard");
        JSONObject jsonObject = new JSONObject();
        // The number is stored and sent as a String, so leading zeros and a trailing letter pass
        // through unchanged. A null number is removed from args, leaving "{}".
        try {
            jsonObject.put("cardNumber",cardNumber);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());

    }

    @Override
    public Type getType() {
        return new TypeToken<CheckIdCardResult>(){}.getType();
    }
}
