/*
 * Search response holder: the SearchRequest that produced the page, a ProductResult list with
 * paging numbers, header stats and a ProductFilter tree. Most filter group types wrap a single
 * list, while ProductFilterSelect pairs a label with a SearchRequest of conditions to remove, so
 * the same request type serves both the echoed query and each undo step.
 */
package com.cylator.android.bean;

import com.cylator.android.modle.productlist.SearchRequest;

import java.util.List;

public class ProductSearchResult {
    public SearchRequest searchConditions;//搜索条件
    public List<ProductResult> productList;//商品列表
    public int resultType;
    /**
     * With the sample values, totalPage 0 and currentPage 1, a more-pages test of currentPage <
     * totalPage is false, so no next page follows.
     */
    public int totalPage;//:0,
    public int currentPage;//":1
    public ProductFilter filter;
    public SearchHeadersResult headers;

    public static class SearchHeadersResult {
        public int totalNum;
        public int costTime;
        public int status;
    }

    /**
     * Gathers every filter group; hasSizeIdList is its only plain flag, and the rest are nested
     * holders.
     */
    public static class ProductFilter {
        public List<ProductFilterSelect> select;
        public SearchBrandBannerResult banner;
        public SearchSiteBannerResult siteBanner;
        public ListBrandResult brand;
        public ProductFilterFilter filterType;
        public boolean hasSizeIdList;
        public SearchCategoryResult category;
        public ProductFilterSite site;
        public ProductFilterSort sort;
    }

    public static class ProductFilterSite {
        public List<SiteResult> list;
    }

    public static class ProductFilterFilter {
        public List<FilterTypeResult> list;
    }

    public static class ProductFilterSort {
        public List<SortResult> list;//排序
    }

    public static class ProductFilterSelect {
        public String text;
        public SearchRequest removeConditions;//只适用于searchConditions中字段筛选
    }

    public static class SearchBrandBannerResult {
        public String bid;
        public boolean isFavorite;
        public String name;
        public String pic;
        public String brandStory;
    }

    /**
     * siteId is an int here while ProductResult keeps siteId as a string, so moving it between
     * them needs conversion.
     */
    public static class SearchSiteBannerResult {
        public int siteId;
        public String name;
        public String logo;
        public String pic;
        public boolean isFavorite;
        public String siteChineseName;
    }

    /**
     * The full list reuses ProductCategoryIndex, so it follows the same three-level nesting as
     * ProductCategoryResult.
     */
    public static class SearchCategoryResult {
        public List<SearchCategoryHotResult> hot;
        public List<ProductCategoryIndex> list;
    }

    public static class SearchCategoryHotResult {
        public int id;//id
        public String name;//name
    }
}
