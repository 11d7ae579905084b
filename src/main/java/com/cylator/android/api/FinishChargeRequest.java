/*
 * Sends User.finishCharge with the charge id given at construction and parses the reply into
 * FinishChargeResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.FinishChargeResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FinishChargeRequest extends ApiRequestContent<FinishChargeResult> {

    private int chargeId;

    public FinishChargeRequest(int chargeId) {
        this.chargeId = chargeId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "User.finishCharge");
        JSONObject param = new JSONObject();
        try {
            // The id is the only argument, so chargeId 42 produces args {"chargeId":42}.
            param.put("chargeId", chargeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written after the try block, so the map gets an args entry even when the put inside
        // fails.
        map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<FinishChargeResult>() {
        }.getType();
    }
}
