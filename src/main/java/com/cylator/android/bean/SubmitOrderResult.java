/*
 * Order outcome with oid, payWay, isNeedPay and cart data; cartNumber is an int while
 * CartBean.cartNum is a string, so comparing them needs parsing.
 */
package com.cylator.android.bean;

/**
 SubmitOrderResult 订单提交结果
 */
public class SubmitOrderResult {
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
