/*
 * Serializable entry pairing an image address with a nav list of BannerTypeResult.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.List;

public class SaleItemListItemResult implements Serializable {
    public String pic;//图片地址
    public List<BannerTypeResult> nav;
}
