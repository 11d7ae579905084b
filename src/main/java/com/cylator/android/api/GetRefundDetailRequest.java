/*
 * Requests user.getRefundDetail with only the method name and no args entry, so no identifier is
 * sent from here. It names UserGetRefundDetailResult as the Gson type for the reply.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserGetRefundDetailResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetRefundDetailRequest extends ApiRequestContent<UserGetRefundDetailResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        params.put("method", "user.getRefundDetail");
    }

    @Override
    public Type getType() {
        return new TypeToken<UserGetRefundDetailResult>() {
        }.getType();
    }
}
