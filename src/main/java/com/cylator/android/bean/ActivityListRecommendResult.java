/*
 * Same shape as ActivityListBrandResult: BrandResult entries plus a header whose categories sit at
 * header.category.list.
 */
package com.cylator.android.bean;

import java.util.List;

public class ActivityListRecommendResult {
    public CategoryHeader header;
    public class CategoryHeader{
        public Category category;
    }
    public  class Category{
        public List<BrandCategory> list;
    }
    public List<BrandResult> list;
}
