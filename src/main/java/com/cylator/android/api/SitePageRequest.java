/*
 * Requests one page of "Site.listSitePage", sending only {"page":n}, and types the reply as
 * SiteListSitePageResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.SiteListSitePageResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class SitePageRequest extends ApiRequestContent<SiteListSitePageResult> {
    private int page;

    public SitePageRequest(int page) {
        this.page = page;
    }
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listSitePage");
        JSONObject jsonObject = new JSONObject();
        try {
            // No page size is sent, so the page length is left to the server. Page numbers are not
            // checked, so 0 or a negative value is sent as given.
            jsonObject.put("page",page);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<SiteListSitePageResult>(){}.getType();
    }
}
