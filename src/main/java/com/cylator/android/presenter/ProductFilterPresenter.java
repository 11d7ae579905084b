/*
 * Gives the filter screen a product-search call that hands the request to the inherited
 * FilterPresenter logic, which is built around the given view.
 */
package com.cylator.android.presenter;

import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.interfaces.IFilterView;

/**
 * The filter screen's presenter: FilterPresenter's search and filter-option requests under the
 * names the screen calls.
 */
public class ProductFilterPresenter extends FilterPresenter {

    public ProductFilterPresenter(IFilterView view) {
        super(view);
    }

    /**
     * The request and page number are passed to searchProducts unchanged.
     */
    public void loadFilterProductList(SearchRequest searchRequest, int page) {
        searchProducts(searchRequest, page);
    }
}
