package com.cylator.android.bean;

/**
 * Reply to a refund request; money comes back as a string, not a number.
 */
public class UserAddRefundResult {

    /**
     * result : true
     * message : 申请成功
     * tip : 我们会在3天内处理您的申请
     * money : 输入的钱数
     */

    public boolean result;
    public String message;
    public String tip;
    public String money;

}
