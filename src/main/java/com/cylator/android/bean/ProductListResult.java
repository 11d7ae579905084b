/*
 * Wraps a single list of ProductResult entries and nothing else.
 */
package com.cylator.android.bean;

import java.util.List;

//分类列表
public class ProductListResult {
    public List<ProductResult> list;
}
