/*
 * Builds the Fashion.guessStar call for one page of results tied to a star id. fillParams writes
 * the star id, page and a fixed page size into a JSON "args" string, and getType has Gson parse
 * the reply as FashionListStarResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.FashionListStarResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GuessStarRequest extends ApiRequestContent<FashionListStarResult> {
    private int page,starId;

    /**
     * Takes the star id first, then the page, which differs from the field declaration order.
     */
    public GuessStarRequest(int starId, int page) {
        this.page = page;
        this.starId = starId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.guessStar");
        JSONObject args = new JSONObject();
        try {
            args.put("starId", starId);
            args.put("page", page);
            // Page size is fixed at 10. Star 4, page 2 sends {"starId":4,"page":2,"perPage":10}.
            args.put("perPage", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("args", args.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<FashionListStarResult>() {}.getType();
    }
}
