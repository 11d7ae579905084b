/*
 * Root holder whose category list carries ProductCategoryIndex nodes and their nested subs.
 */
package com.cylator.android.bean;

import java.util.List;

public class ProductCategoryResult {
    public List<ProductCategoryIndex> category;
}
