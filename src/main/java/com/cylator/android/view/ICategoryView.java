/*
 * Callbacks through which category data reach the view. callbackData is overloaded for BrandList,
 * Category, HotSearch, HotSearchResult and SearchSuggest, so the argument's static type picks the
 * method. Text messages and StateEnum states arrive through their own methods.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchSuggest;

public interface ICategoryView {

	void callbackData(BrandList result);

	void callbackData(Category result);

	void callbackMessage(String message);

	void responseCallback(StateEnum stateEnum);

	void callbackData(HotSearch entity);

	void callbackData(HotSearchResult entity);

	void callbackData(SearchSuggest entity);

}
