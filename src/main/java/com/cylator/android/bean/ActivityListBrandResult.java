/*
 * Wraps BrandResult entries with a header whose categories are reached as header.category.list.
 */
package com.cylator.android.bean;

import java.util.List;

public class ActivityListBrandResult {
    public CategoryHeader header;
    public class CategoryHeader{
        public Category category;
    }
    public  class Category{
        public List<BrandCategory> list;
    }
    public List<BrandResult> list;
}
