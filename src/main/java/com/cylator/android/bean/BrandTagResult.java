/*
 * Pairs a tag name with a SearchRequest holding its conditions.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.productlist.SearchRequest;

public class BrandTagResult {
    public String name;
    public SearchRequest conditions;
}
