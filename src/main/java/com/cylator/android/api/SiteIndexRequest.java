/*
 * Requests "Site.getSiteIndex" for one site, sending {"siteId":n}, and types the reply as
 * GetSiteIndexResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GetSiteIndexResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

//获取站点主页信息
public class SiteIndexRequest extends ApiRequestContent<GetSiteIndexResult> {
    private int siteId;

    public SiteIndexRequest(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.getSiteIndex");
        JSONObject jsonObject = new JSONObject();
        try {
            // siteId is a primitive int, so it is always present; an unset id is sent as 0 rather
            // than left out.
            jsonObject.put("siteId",siteId);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("args",jsonObject.toString());
    }

    @Override
    public Type getType() {
        return new TypeToken<GetSiteIndexResult>(){}.getType();
    }
}
