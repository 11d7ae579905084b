/*
 * A brand entry with its id as a String, a name, a picture and an isMore flag.
 */
package com.cylator.android.bean;

public class BrandIndexResult {
    public String brandId;//品牌id
    public String name;
    public String pic;
    public boolean isMore;
}
