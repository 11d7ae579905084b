/*
 * Calls user.registSuccess with no arguments and reads the reply into RegistSuccessLayer through
 * the TypeToken in getType.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.RegistSuccessLayer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 注册成功页面弹层
 */
public class RegistSuccessRequest extends ApiRequestContent<RegistSuccessLayer>{

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<RegistSuccessLayer>(){}.getType();
    }

    @Override
    public void fillParams(Map map) {
        // Only the method name is put; this call sends no args entry.
        map.put("method","user.registSuccess");

    }
}
