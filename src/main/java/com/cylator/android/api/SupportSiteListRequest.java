/*
 * Asks for "Site.listSupportSiteList"; with no fields, fillParams adds only the method name and no
 * "args" entry, and getType returns ListSupportSiteListResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListSupportSiteListResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 支持购买网站列表
 */
public class SupportSiteListRequest extends ApiRequestContent<ListSupportSiteListResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }
    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Site.listSupportSiteList");
    }
    @Override
    public Type getType() {
        return new TypeToken<ListSupportSiteListResult>(){}.getType();
    }
}
