/*
 * Requests the same index.getIndexInfo method as GetIndexInfo, with no arguments. In the shown
 * code it differs only in reporting version "2.0" and in parsing the reply as IndexInfoResult_v2.
 */
package com.cylator.android.api;

import com.cylator.android.bean.IndexInfoResult_v2;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 主页信息v2.0
 *
 */
public class GetIndexInfoV2 extends ApiRequestContent<IndexInfoResult_v2>{
    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","index.getIndexInfo");
    }

    @Override
    public Type getType() {
        return new TypeToken<IndexInfoResult_v2>(){}.getType();
    }
}
