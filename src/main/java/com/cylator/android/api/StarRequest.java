/*
 * Builds the Fashion.getStar call for a single star id. fillParams writes the id into a JSON
 * "args" string, and getType has Gson parse the reply directly as StarBean.
 */
package com.cylator.android.api;

import com.cylator.android.bean.StarBean;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class StarRequest extends ApiRequestContent<StarBean> {
    private int starId;

    public StarRequest(int starId) {
        this.starId = starId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.getStar");
        JSONObject args = new JSONObject();
        try {
            // Star 8 gives the args text {"starId":8}. If the put throws, the trace is printed and
            // {} is sent.
            args.put("starId", starId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<StarBean>() {}.getType();
    }
}
