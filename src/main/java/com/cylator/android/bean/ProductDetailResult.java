/*
 * Holds just one price string; parse it before any arithmetic.
 */
package com.cylator.android.bean;

public class ProductDetailResult {


    public String rmbPrice;//":"1434.00",
}
