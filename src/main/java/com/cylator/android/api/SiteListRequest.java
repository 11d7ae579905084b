/*
 * Requests "Site.listSite" with no arguments and no version override, and types the reply as
 * SiteListSiteResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SiteListSiteResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SiteListRequest extends ApiRequestContent<SiteListSiteResult> {
    public SiteListRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listSite");
    }

    @Override
    public Type getType() {
        return new TypeToken<SiteListSiteResult>(){}.getType();
    }
}
