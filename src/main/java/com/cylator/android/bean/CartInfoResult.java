/*
 * Five cart values, number and price included, all kept as Strings.
 */
package com.cylator.android.bean;

public class CartInfoResult {
    public String cartText;
    public String cartKey;
    public String cartAttr;
    public String cartNum;
    public String cartPrice;
}
