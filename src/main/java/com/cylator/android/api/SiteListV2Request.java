/*
 * Calls the same "Site.listSite" method as SiteListRequest, but at version "2.0" and with the
 * reply typed as SiteListSiteResult_v2.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SiteListSiteResult_v2;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SiteListV2Request extends ApiRequestContent<SiteListSiteResult_v2> {
    public SiteListV2Request() {
    }

    @Override
    public String getVersion() {
        // This version string is the only thing in the outgoing params that separates this call
        // from SiteListRequest.
        return "2.0";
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
        return new TypeToken<SiteListSiteResult_v2>(){}.getType();
    }
}
