/*
 * Top-up payment notes: payment holds one PayWayEntity for alipay and one for weixin, each
 * carrying a single msg string. Either stays null when never set, so callers check it before
 * calling getMsg.
 */
package com.cylator.android.modle.user;

/**
 * Result of User.getChargeInfo: the note shown under each top-up payment way.
 */
public class ChargeInfoResult {

    private PaymentEntity payment;

    public PaymentEntity getPayment() {
        return payment;
    }

    public static class PaymentEntity {

        private PayWayEntity alipay;
        private PayWayEntity weixin;

        public PayWayEntity getAlipay() {
            return alipay;
        }

        public PayWayEntity getWeixin() {
            return weixin;
        }

        public static class PayWayEntity {

            private String msg;

            public String getMsg() {
                return msg;
            }
        }
    }
}
