/*
 * Product list callbacks: callbackData is overloaded for Category, Brand and ProductListData, with
 * separate methods for messages and StateEnum states.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.ProductListData;

public interface IProductListView {

	void callbackData(Category result);

	void callbackData(Brand result);

	void callbackData(ProductListData result);

	void callbackMessage(String message);

	void responseCallback(StateEnum stateEnum);
}
