/*
 * Builds the User.getCoupon call for one coupon within one activity, holding both ids until
 * fillParams writes them.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserGetCouponResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declared with the raw base type, so getType alone fixes the reply type as UserGetCouponResult.
 */
public class GetCouponRequest extends ApiRequestContent {
    private int couponId;
    private int activityId;

    public GetCouponRequest(int couponId,int activityId) {
        this.couponId = couponId;
        this.activityId = activityId;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public Type getType() {
        return new TypeToken<UserGetCouponResult>(){}.getType();
    }

    @Override
    public void fillParams(Map params) {
        params.put("method","User.getCoupon");
        JSONObject jsonObject = new JSONObject();
        try {
            // The coupon id is sent under the short key cid, while the activity id keeps its full
            // name. Ids 12 and 5 give args {"cid":12,"activityId":5}.
            jsonObject.put("cid",couponId);
            jsonObject.put("activityId",activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }
}
