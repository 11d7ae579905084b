package com.cylator.android.bean;

/**
 * One title/content pair inside a transaction's detailList.
 */
public class FinanceItemInfoBean {
    public String title;//字符串	Y	子订单号
    public String content;
}
