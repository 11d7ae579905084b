/*
 * Holds one image address string; SaleListResult uses it as nav.
 */
package com.cylator.android.bean;

public class PhotoResult {
    public String pic;//图片地址
}
