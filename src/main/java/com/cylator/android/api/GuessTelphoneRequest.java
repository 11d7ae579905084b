/*
 * Calls "Tool.guessTelphone" with no arguments through the implicit default constructor and types
 * the reply as GuessTelphoneResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GuessTelphoneRequest extends ApiRequestContent<GuessTelphoneResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method","Tool.guessTelphone");
    }

    @Override
    public Type getType() {
        return new TypeToken<GuessTelphoneResult>(){}.getType();
    }
}
