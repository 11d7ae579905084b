/*
 * Builds the Category.changeBrand call, which sends a position id and a count. fillParams writes
 * both into a JSON "args" string, and getType has Gson parse the reply as ChangeBrandResult. This
 * class does not override getVersion, so the base class's version applies.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ChangeBrandResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台换一批
 */
public class ChangeBrandRequest2 extends ApiRequestContent<ChangeBrandResult> {
    private int positionId,number;

    public ChangeBrandRequest2(int positionId, int number) {
        this.positionId = positionId;
        this.number = number;
    }


    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<ChangeBrandResult>() {}.getType();
    }

    @Override
    public void fillParams(Map map) {
        map.put("method", "Category.changeBrand");
        JSONObject args = new JSONObject();
        try {
            args.put("positionId", positionId);
            args.put("number", number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }
}
