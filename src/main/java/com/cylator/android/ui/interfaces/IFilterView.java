/*
 * Callbacks that refresh a filtered product search screen one piece at a time. Products with a
 * total page count, hot and selected tags, the category, styles, brands, sort rules, sites, price
 * ranges and size filters each have their own update method. updateSearchRequest hands back a
 * SearchRequest, onFinished carries no data, and getDataFailed reports a failure string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.bean.ListSizeFilterResult;
import com.cylator.android.bean.PriceRangeResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.bean.SortResult;
import com.cylator.android.modle.productlist.SearchRequest;

import java.util.List;

public interface IFilterView {
    /**
     * Takes no arguments, so it signals completion without any result data.
     */
    void onFinished();
    void updateProductData(List<ProductResult> result, int totalPage);//更新列表
    void updateHotTagList(List<ProductSearchResult.SearchCategoryHotResult> list);
    void updateSelectTagList(List<ProductSearchResult.ProductFilterSelect> list);
    void updateCategory(ProductSearchResult.SearchCategoryResult result);
    void updateFilterType(List<FilterTypeResult> list);//更新款式
    void updateBrand(List<BrandFilterResult> list);//更新品牌
    void updateSortData(List<SortResult> list);//更新排序规则
    void updateSite(List<SiteResult> list);//更新站点
    void updatePriceRange(List<PriceRangeResult> list);//更新价格区间
    /**
     * Overload of updateProductData that takes the whole ProductSearchResult instead of a product
     * list; both overloads also take totalPage, and an uncast null first argument matches both and
     * does not compile.
     */
    void updateProductData(ProductSearchResult result, int totalPage);
    void updateSearchRequest(SearchRequest request);//返回请求
    void getSizeDataSuccess(ListSizeFilterResult result);//返回尺码筛选
    void getDataFailed(String result);//失败

}
