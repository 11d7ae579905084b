/*
 * Carries the charge reply: its id, which is later sent to finish the charge, and the fields of
 * the Alipay order, including the sign the server computed. All fields are private with getters
 * only, so their values come from parsing the reply. Each field name follows the reply's key,
 * snake_case included.
 */
package com.cylator.android.modle.ShoppingCart;

/**
 * Reply of user.charge with Alipay: the charge id and the order fields to sign.
 */
public class AliCharge {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * An int; Java's default 0 when the reply has no id.
         */
        private int id;
        private ChargeInfoEntity chargeInfo;

        public int getId() {
            return id;
        }

        public ChargeInfoEntity getChargeInfo() {
            return chargeInfo;
        }

        public static class ChargeInfoEntity {

            private String partner;
            private String seller_id;
            private String out_trade_no;
            private String subject;
            private String body;
            /**
             * The amount arrives as a string, so it is passed on exactly as the server wrote it,
             * with no float rounding.
             */
            private String total_fee;
            private String notify_url;
            private String service;
            private String payment_type;
            private String _input_charset;
            private String it_b_pay;
            /**
             * The signature and its type come from the server with the other fields; nothing in
             * this class computes or checks them.
             */
            private String sign;
            private String sign_type;
            private String alipay_type;
            /**
             * queryUrl is read like the other fields; its name keeps camelCase, unlike the rest.
             */
            private String queryUrl;

            public String getPartner() {
                return partner;
            }

            public String getSeller_id() {
                return seller_id;
            }

            public String getOut_trade_no() {
                return out_trade_no;
            }

            public String getSubject() {
                return subject;
            }

            public String getBody() {
                return body;
            }

            public String getTotal_fee() {
                return total_fee;
            }

            public String getNotify_url() {
                return notify_url;
            }

            public String getService() {
                return service;
            }

            public String getPayment_type() {
                return payment_type;
            }

            public String get_input_charset() {
                return _input_charset;
            }

            public String getIt_b_pay() {
                return it_b_pay;
            }

            public String getSign() {
                return sign;
            }

            public String getSign_type() {
                return sign_type;
            }

            public String getAlipay_type() {
                return alipay_type;
            }

            public String getQueryUrl() {
                return queryUrl;
            }
        }
    }
}
