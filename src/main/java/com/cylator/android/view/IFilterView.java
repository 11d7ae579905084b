/*
 * Callbacks through which a filtered product search fills a view. Category, filter types, selected
 * tags, hot tags, sort options, sites, brands and price ranges each have their own update method.
 * Products arrive with a lastPage int, and the SearchRequest can be handed back to the view.
 * getDataFailed carries an error message, and onFinished takes no arguments.
 */
package com.cylator.android.view;

import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.FilterTypeResult;
import com.cylator.android.bean.PriceRangeResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.bean.SortResult;
import com.cylator.android.modle.productlist.SearchRequest;

import java.util.List;

public interface IFilterView {

    void getDataFailed(String errorMessage);

    void updateCategory(ProductSearchResult.SearchCategoryResult searchCategoryResult);

    void updateFilterType(List<FilterTypeResult> filterTypeResults);

    void updateSelectTagList(List<ProductSearchResult.ProductFilterSelect> selectTagList);

    void updateHotTagList(List<ProductSearchResult.SearchCategoryHotResult> hotTagList);

    /**
     * updateProductData is overloaded: this form takes the product list alone, while the form
     * further down takes the whole ProductSearchResult; both also pass lastPage.
     */
    void updateProductData(List<ProductResult> products, int lastPage);

    void updateSortData(List<SortResult> sortResultList);

    void updateSite(List<SiteResult> siteResultList);

    void updateBrand(List<BrandFilterResult> brandFilterResultList);

    void updatePriceRange(List<PriceRangeResult> priceRangeResults);

    void onFinished();

    void updateProductData(ProductSearchResult productSearchResult, int lastPage);

    /**
     * Hands the SearchRequest object itself to the view, so the view can read the request's state.
     */
    void updateSearchRequest(SearchRequest searchRequest);
}
