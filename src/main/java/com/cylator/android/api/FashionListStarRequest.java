/*
 * Pages through Fashion.listStar results into FashionListStarResult. It sends the page given to
 * the constructor, with a fixed page size of 10, as a JSON args string.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.FashionListStarResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class FashionListStarRequest extends ApiRequestContent<FashionListStarResult> {
    private int page;

    public FashionListStarRequest(int page) {
        this.page = page;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> map) {
        map.put("method", "Fashion.listStar");
		JSONObject param = new JSONObject();
		try {
			param.put("page", this.page);
			param.put("perPage", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The args entry is written even if a put above throws, and then carries whatever keys
		// were set.
		map.put("args", param.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<FashionListStarResult>() {
        }.getType();
    }
}
