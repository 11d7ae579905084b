/*
 * Describes one payment option; all five fields are strings, including the limit.
 */
package com.cylator.android.bean;

/**
 * 支付类别
 */
public class ItemPayInfoResult {
    public  String max_limit;
    public   String msg;
    public  String id;
    public String name;
    public String pay_way;

}
