/*
 * Carries the WeChat Pay charge reply: the charge id and the fields a pay request is built from,
 * read through getters only. The server supplies every value, sign included, and the class
 * computes nothing.
 */
package com.cylator.android.modle.ShoppingCart;

/**
 * Reply of user.charge with WeChat Pay: the charge id and the pay request fields.
 */
public class WXCharge {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * An int; Java's default 0 when absent.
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

            private String appid;
            private String partnerId;
            private String prepayId;
            private String packageValue;
            private String nonceStr;
            /**
             * timeStamp and nonceStr are strings, so they are passed on exactly as received, with
             * no number formatting.
             */
            private String timeStamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
