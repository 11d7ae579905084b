/*
 * Same fields as SubmitOrderResult, but each declares its own CartBean, so the two cart types
 * cannot be assigned to each other.
 */
package com.cylator.android.bean;

public class SubmitOrderBean {
    public CartBean cart;
    public int cartNumber;
    public boolean isNeedPay;
    public String oid;
    public String payWay;

    public static class CartBean {
        public String cartAttr;
        public String cartKey;
        public String cartNum;
        public String cartPrice;
        public String cartText;
    }
}
