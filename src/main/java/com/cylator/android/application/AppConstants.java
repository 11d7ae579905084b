/*
 * Holds the string keys and values the payment and share code reads, plus the charge time limit;
 * every member is a compile-time constant, so callers get the values inlined and the class is
 * never instantiated.
 */
package com.cylator.android.application;

/**
 * Keys and values shared by the payment and share flows.
 */
public class AppConstants {
    /**
     * payWay values sent with user.charge; the same names as the server's pay-info keys.
     */
    public static final String WEIXIN_APP_KEY = "weixin";
    public static final String ALIPAY_APP_KEY = "alipay";
    public static final String UNION_APP_KEY = "union";

    /**
     * Preference key of the pending charge's kind, and the value that marks a purse top-up.
     */
    public static final String CHARGE_ACTION = "charge";
    /**
     * Preference key of the id of the last charge, sent with User.finishCharge.
     */
    public static final String CHARGE_ID_KEY = "charge_id";
    public static final String SHARE_TYPE_KEY = "share_type";
    /**
     * UnionPay mode: "00" is the production environment.
     */
    public static final String PAY_SUCCESS_CODE = "00";
    /**
     * 300 seconds, that is five minutes.
     */
    public static final int CHARGE_TIMEOUT_SECONDS = 300;

    private AppConstants() {
    }
}
