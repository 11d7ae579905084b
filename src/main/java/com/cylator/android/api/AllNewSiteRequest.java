/*
 * Requests "Site.listAllNewSite" with no arguments and types the reply as ListAllNewSiteResult
 * through a Gson TypeToken.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListAllNewSiteResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AllNewSiteRequest extends ApiRequestContent<ListAllNewSiteResult> {
    public AllNewSiteRequest() {
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // No "args" entry is added, because this call has no parameters to send.
        params.put("method","Site.listAllNewSite");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListAllNewSiteResult>(){}.getType();
    }
}
