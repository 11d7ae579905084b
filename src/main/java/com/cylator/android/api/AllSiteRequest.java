/*
 * Requests "Site.listAllSite" with no arguments, so only the method name goes into params, and
 * maps the reply to SiteListAllSiteResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SiteListAllSiteResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AllSiteRequest extends ApiRequestContent<SiteListAllSiteResult> {
    public AllSiteRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listAllSite");
    }

    @Override
    public Type getType() {
        // The TypeToken captures the result class so the reply can be typed without passing a
        // Class object around.
        return new TypeToken<SiteListAllSiteResult>(){}.getType();
    }
}
