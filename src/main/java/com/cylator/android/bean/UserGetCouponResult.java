package com.cylator.android.bean;

/**
 * Reply to claiming a coupon; message holds the prompt text for the result.
 */
public class UserGetCouponResult {

    /**
     * result : true
     * message : 领取提示内容
     */

    public boolean result;
    public String message;

}
