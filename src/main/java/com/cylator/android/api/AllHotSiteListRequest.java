/*
 * Requests "Site.listAllHotSiteList", which takes no arguments, so fillParams sets only the method
 * name.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SiteListAllHotSiteResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AllHotSiteListRequest extends ApiRequestContent<SiteListAllHotSiteResult> {
    public AllHotSiteListRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listAllHotSiteList");
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the full SiteListAllHotSiteResult type available
        // at runtime for the caller of getType.
        return new TypeToken<SiteListAllHotSiteResult>(){}.getType();
    }
}
