/*
 * Sends the client's skin version to "Tool.getSkin" as {"skinVersion":...} and types the reply as
 * SkinResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SkinResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class SkinRequest extends ApiRequestContent<SkinResult> {
    private String skinVersion;

    public SkinRequest(String skinVersion) {
        this.skinVersion = skinVersion;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.getSkin");
        JSONObject jsonObject = new JSONObject();
        try {
            // The version is a String sent as given; if it is null, org.json drops the key and
            // args becomes "{}".
            jsonObject.put("skinVersion",skinVersion);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<SkinResult>(){}.getType();
    }
}
