/*
 * Runs the filter screen's network requests through ApiRequestManager and turns each reply into
 * calls on the IFilterView given at construction. searchProducts is the main path: one product
 * search reply feeds the view's search conditions, sort options, filter types, sites, selected
 * tags, brands, categories and hot tags, then the product page and a fixed set of price ranges.
 * loadBrands rebuilds only the brand list, in the same sectioned layout, and loadSizeFilter passes
 * size data on. Each request is an anonymous ApiRequest subclass whose handlers call the matching
 * super method first and then update the view.
 */
package com.cylator.android.presenter;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.BrandListRequest2;
import com.cylator.android.api.CategoryListRequest;
import com.cylator.android.api.ProductSearchRequest;
import com.cylator.android.api.SizeFilterRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.ListBrandResult;
import com.cylator.android.bean.ListSizeFilterResult;
import com.cylator.android.bean.PriceRangeResult;
import com.cylator.android.bean.ProductCategoryResult;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.interfaces.IFilterView;

import java.util.ArrayList;
import java.util.List;

public class FilterPresenter {
	/**
	 * The one target of every update here; only the loadSizeFilter callbacks check it for null, so
	 * the other paths need a non-null view from the constructor.
	 */
	private IFilterView view;

	public FilterPresenter(IFilterView view) {
		this.view = view;
	}

	/**
	 * page goes both into the request and, unchanged, into view.updateProductData, so the view
	 * gets the page number this reply belongs to.
	 */
	public void searchProducts(SearchRequest searchRequest, int page) {
		ProductSearchRequest productListRequest = new ProductSearchRequest(searchRequest, page);
		ApiRequest<ProductSearchResult> request = new ApiRequest<ProductSearchResult>(this, productListRequest) {

			@Override
			public void onSuccess(ProductSearchResult result) {
				handleSearchResult(result);
			}

			private void handleSearchResult(ProductSearchResult result) {
				// The base ApiRequest success handling runs before the view is touched.
				super.onSuccess(result);
				// Every part of the reply is optional: when a part or its inner list is null, the
				// matching view update is skipped.
				if (result.searchConditions != null) {
					view.updateSearchRequest(result.searchConditions);
				}
				if (result.filter != null) {
					if (result.filter.sort != null && result.filter.sort.list != null) {
						view.updateSortData(result.filter.sort.list);
					}
					if (result.filter.filterType != null && result.filter.filterType.list != null) {
						view.updateFilterType(result.filter.filterType.list);
					}
					if (result.filter.site != null && result.filter.site.list != null) {
						view.updateSite(result.filter.site.list);
					}
					// Unlike the parts around it, select is passed on even when null, so the view
					// must accept a null tag list.
					view.updateSelectTagList(result.filter.select);
					// Flattens the brand groups into one list for a sectioned display: a SECTION
					// row holding a key, followed by ITEM rows that copy name, id, displayName and
					// brandIsHot. Example: 2 hot brands plus groups A with 3 and B with 1 give
					// SECTION, 2 items, SECTION A, 3 items, SECTION B, 1 item, which is 9 rows.
					if (result.filter.brand != null) {
						ListBrandResult brandResult = result.filter.brand;
						List<BrandFilterResult> list = new ArrayList<>();
						if (brandResult.hot != null) {
							// The hot group comes before every other group, and its header key
							// comes from a string resource rather than from the reply.
							BrandFilterResult header2 = new BrandFilterResult();
							header2.type = BrandFilterResult.SECTION;
							header2.key = AppUtils.getString(R.string.filter_title_brand_default_key);
							list.add(header2);
							for (int i = 0; i < brandResult.hot.size(); i++) {
								BrandFilterResult item = new BrandFilterResult();
								item.type = BrandFilterResult.ITEM;
								item.name = brandResult.hot.get(i).name;
								item.id = brandResult.hot.get(i).id;
								item.displayName = brandResult.hot.get(i).displayName;
								item.brandIsHot = brandResult.hot.get(i).brandIsHot;
								list.add(item);
							}
						}
						if (brandResult.list != null) {
							for (int i = 0; i < brandResult.list.size(); i++) {
								BrandFilterResult header = new BrandFilterResult();
								header.type = BrandFilterResult.SECTION;
								header.key = brandResult.list.get(i).key;
								list.add(header);
								// The inner list of each group has its size read without a check,
								// so the reply must give every group a list.
								for (int j = 0; j < brandResult.list.get(i).list.size(); j++) {
									BrandFilterResult item = new BrandFilterResult();
									item.type = BrandFilterResult.ITEM;
									item.name = brandResult.list.get(i).list.get(j).name;
									item.id = brandResult.list.get(i).list.get(j).id;
									item.displayName = brandResult.list.get(i).list.get(j).displayName;
									item.brandIsHot = brandResult.list.get(i).list.get(j).brandIsHot;
									list.add(item);
								}
							}
						}
						// When brand is present but both hot and list are null, the view still
						// receives an empty list.
						view.updateBrand(list);
					}
					if (result.filter.category != null) {
						// The category tree and its hot tags both come from the same category
						// object.
						view.updateCategory(result.filter.category);
						view.updateHotTagList(result.filter.category.hot);
					}
				}
				// Product data is sent after all filter updates, whether or not the reply held a
				// filter.
				view.updateProductData(result, page);
				// The price ranges are fixed here rather than taken from the reply, and are
				// rebuilt on every successful search. Prices are strings, and neighbours share a
				// boundary: 200 ends the first range and starts the second.
				List<PriceRangeResult> ranges = new ArrayList<>();
				PriceRangeResult range1 = new PriceRangeResult();
				range1.minPrice = "0";
				range1.maxPrice = "200";
				range1.name = "¥0-200";
				ranges.add(range1);
				PriceRangeResult range2 = new PriceRangeResult();
				range2.minPrice = "200";
				range2.maxPrice = "500";
				range2.name = "¥200-500";
				ranges.add(range2);
				PriceRangeResult range3 = new PriceRangeResult();
				range3.minPrice = "500";
				range3.maxPrice = "1000";
				range3.name = "¥500-1000";
				ranges.add(range3);
				PriceRangeResult range4 = new PriceRangeResult();
				range4.minPrice = "1000";
				range4.maxPrice = "1500";
				range4.name = "¥1000-1500";
				ranges.add(range4);
				PriceRangeResult range5 = new PriceRangeResult();
				range5.minPrice = "1500";
				range5.maxPrice = "2000";
				range5.name = "¥1500-2000";
				ranges.add(range5);
				PriceRangeResult range6 = new PriceRangeResult();
				range6.minPrice = "2000";
				range6.maxPrice = "";
				range6.name = "¥2000以上";
				ranges.add(range6);
				view.updatePriceRange(ranges);
			}

			@Override
			public void onFailure(final VolleyError error) {
				super.onFailure(error);
				// The VolleyError message is passed on as it is, and Throwable.getMessage can be
				// null.
				view.getDataFailed(error.getMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The view's onFinished hook follows the request's finish callback, not its
				// success or failure.
				view.onFinished();
			}
		};

		// Nothing is sent until the request is queued here; the replies arrive later through the
		// handlers above.
		ApiRequestManager.getInstance().add(request);
	}

	/**
	 * Builds the same sectioned brand list as searchProducts, from a separate brand request;
	 * failures and finish are not reported to the view.
	 */
	public void loadBrands(SearchRequest request) {
		ApiRequest<ListBrandResult> brandReq = new ApiRequest<ListBrandResult>(this, new BrandListRequest2(request)) {

			@Override
			public void onSuccess(ListBrandResult result) {
				handleBrandResult(result);
			}

			private void handleBrandResult(ListBrandResult result) {
				super.onSuccess(result);
				List<BrandFilterResult> list = new ArrayList<>();
				if (result.hot != null) {
					BrandFilterResult header2 = new BrandFilterResult();
					header2.type = BrandFilterResult.SECTION;
					header2.key = AppUtils.getString(R.string.filter_title_brand_default_key);
					list.add(header2);
					for (int i = 0; i < result.hot.size(); i++) {
						BrandFilterResult item = new BrandFilterResult();
						item.type = BrandFilterResult.ITEM;
						item.name = result.hot.get(i).name;
						item.id = result.hot.get(i).id;
						item.displayName = result.hot.get(i).displayName;
						item.brandIsHot = result.hot.get(i).brandIsHot;
						list.add(item);
					}
				}
				if (result.list != null) {
					for (int i = 0; i < result.list.size(); i++) {
						BrandFilterResult header = new BrandFilterResult();
						header.type = BrandFilterResult.SECTION;
						header.key = result.list.get(i).key;
						list.add(header);
						for (int j = 0; j < result.list.get(i).list.size(); j++) {
							BrandFilterResult item = new BrandFilterResult();
							item.type = BrandFilterResult.ITEM;
							item.name = result.list.get(i).list.get(j).name;
							item.id = result.list.get(i).list.get(j).id;
							item.displayName = result.list.get(i).list.get(j).displayName;
							item.brandIsHot = result.list.get(i).list.get(j).brandIsHot;
							list.add(item);
						}
					}
				}
				view.updateBrand(list);
			}

			@Override
			public void onFailure(VolleyError error) {
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		ApiRequestManager.getInstance().add(brandReq);
	}

	/**
	 * The category reply goes only to the base ApiRequest handling; no view method is called.
	 */
	public void loadCategories() {
		ApiRequest<ProductCategoryResult> request = new ApiRequest<ProductCategoryResult>(this, new CategoryListRequest()) {

			@Override
			public void onSuccess(ProductCategoryResult result) {
				handleCategoryResult(result);
			}

			private void handleCategoryResult(ProductCategoryResult result) {
				super.onSuccess(result);
			}

			@Override
			public void onFailure(VolleyError error) {
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		ApiRequestManager.getInstance().add(request);
	}

	public void loadSizeFilter(SearchRequest request) {
		ApiRequest<ListSizeFilterResult> sizenReq = new ApiRequest<ListSizeFilterResult>(this, new SizeFilterRequest(request)) {

			@Override
			public void onSuccess(ListSizeFilterResult result) {
				handleSizeFilterResult(result);
			}

			private void handleSizeFilterResult(ListSizeFilterResult result) {
				super.onSuccess(result);
				// A null or empty size list ends here with no view call, not even a failure.
				if (result == null || result.list == null || result.list.size() <= 0) {
					return;
				}
				if (view != null) {
					view.getSizeDataSuccess(result);
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				super.onFailure(error);
				if (view != null) {
					view.getDataFailed(error.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (view != null) {
					view.onFinished();
				}
			}
		};

		ApiRequestManager.getInstance().add(sizenReq);
	}

}
