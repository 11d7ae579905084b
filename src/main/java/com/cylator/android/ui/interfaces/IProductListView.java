/*
 * Callbacks for a product list request: the overloaded callbackData takes ProductListData, Brand
 * or Category, next to a StateEnum status and a message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.ProductListData;

/**
 * 商品列表网络回调
 */
public interface IProductListView {
    /**有网络回调，但是里面的数据出错信息*/
    public void responseCallback(StateEnum stateEnum);

    public void callbackData(ProductListData data);
    public void callbackData(Brand brand);
    /**
     * Because the three overloads differ only by type, callbackData(null) without a cast does not
     * compile.
     */
    public void callbackData(Category category);

    public void callbackMessage(String msg);
}
