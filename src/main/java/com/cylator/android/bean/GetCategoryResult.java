/*
 * Groups three lists for a category page: root items, brand items and banners.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 * 类别下面的商品数据
 */
public class GetCategoryResult {
    public List<CategoryRootItemResult> list;
    public List<CategoryBrandItemResult> data;
    public List<BannerTypeResult> banner;
}
