/*
 * Requests the coupon collection centre. It sends method Coupon.listCouponCenter without arguments
 * and parses the reply as CouponCenterResult.
 */
package com.cylator.android.api;

import com.cylator.android.bean.CouponCenterResult;
import com.cylator.android.request.core.ApiRequestContent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 优惠券领取中心
 *
 */
public class ListCouponCenter extends ApiRequestContent<CouponCenterResult> {
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // The endpoint is called with no args entry.
        params.put("method","Coupon.listCouponCenter");
    }
    @Override
    public Type getType() {
        return new TypeToken<CouponCenterResult>(){}.getType();
    }
}
