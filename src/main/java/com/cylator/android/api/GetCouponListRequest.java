/*
 * Builds the User.getCouponList call from a list of coupon ids. The class extends the raw base
 * type, so getType alone tells the parser to read the reply as UserGetCouponResult.
 */
package com.cylator.android.api;

import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.bean.UserGetCouponResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCouponListRequest extends ApiRequestContent {
    private List<Integer> couponIds;

    public GetCouponListRequest(List<Integer> couponIds) {
        this.couponIds = couponIds;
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
        params.put("method","User.getCouponList");
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONArray copies the list element by element, and a null list gives an
            // empty array. Ids [4, 9] become {"couponList":[4,9]}, and null becomes
            // {"couponList":[]}.
            JSONArray lanArray = new JSONArray(couponIds);
            jsonObject.put("couponList",lanArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("args", jsonObject.toString());
    }
}
