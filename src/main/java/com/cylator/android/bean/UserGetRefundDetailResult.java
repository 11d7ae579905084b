/*
 * Holds refund detail data: tip text, a maximum refund and an account hint as strings, a list of
 * UserOrder.ResultEntity orders, and a list of refund reasons to choose from.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.order.UserOrder;

import java.util.List;

public class UserGetRefundDetailResult {

    /**
     * tip : 拒收退款提示描述，例：最多退200元
     * maxRefund : 最多能退款的金额，数字型字符串，例：200.00
     * accountTip : 默认账户提示语，例：爱意账户
     * orderList : []
     * refundReason : [{"reason":"不想要了","reasonId":1}]
     */

    public String tip;
    /**
     * Kept as a String, so parse it before comparing it with an entered amount.
     */
    public String maxRefund;
    public String accountTip;
    public List<UserOrder.ResultEntity> orderList;
    public List<RefundReasonBean> refundReason;

    public static class RefundReasonBean {
        /**
         * reason : 不想要了
         * reasonId : 1
         */

        public String reason;
        public int reasonId;


    }
}
