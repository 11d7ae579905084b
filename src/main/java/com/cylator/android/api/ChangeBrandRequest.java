/*
 * Builds the Brand.changeBrand call with positionId and number as JSON args. It overrides
 * getVersion to report 2.0 and names ChangeBrandResult as the Gson type for the reply.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.ChangeBrandResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ChangeBrandRequest extends ApiRequestContent<ChangeBrandResult> {

    private int positionId;
    private int number;

    public ChangeBrandRequest(int positionId, int number) {
        this.positionId = positionId;
        this.number = number;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<ChangeBrandResult>() {
        }.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method", "Brand.changeBrand");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("positionId", positionId);
            jsonObject.put("number", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }
}
