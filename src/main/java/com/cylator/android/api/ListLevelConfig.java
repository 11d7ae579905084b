/*
 * Requests the user level configuration. It calls User.listLevelConfig with no arguments and
 * parses the reply as ListLevelConfigResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.ListLevelConfigResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 等级配置
 *
 */
public class ListLevelConfig extends ApiRequestContent<ListLevelConfigResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // Only the method name is set; there is no args entry.
        params.put("method","User.listLevelConfig");
    }

    @Override
    public Type getType() {
        return new TypeToken<ListLevelConfigResult>(){}.getType();
    }
}
