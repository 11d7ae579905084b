/*
 * Requests the list of one-key direct sites. It calls Site.listOneKeySite with no arguments, and
 * the JSON array reply is parsed into a List of ListOneKeySiteItemResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListOneKeySiteItemResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 一键直达站点列表
 *
 */
public class ListOneKeySite extends ApiRequestContent<List<ListOneKeySiteItemResult>> {

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listOneKeySite");
    }

    @Override
    public Type getType() {
        // The TypeToken keeps the element type, so each array entry becomes a
        // ListOneKeySiteItemResult.
        return new TypeToken<List<ListOneKeySiteItemResult>>(){}.getType();
    }

}
