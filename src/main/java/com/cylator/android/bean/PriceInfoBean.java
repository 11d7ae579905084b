/*
 * Serializable price set with one PriceBean per field, including currency; every price inside
 * PriceBean is a string, so arithmetic needs parsing first.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class PriceInfoBean implements Serializable {
    public PriceBean CNY;
    public PriceBean JPY;
    public PriceBean USD;
    public PriceBean currency;//人民币、日元、美元
    
    public static class PriceBean implements Serializable {
    	public String symbol;
    	public String sellingPrice;
    	public String originalPrice;
    	public String salePrice;
    }
}
