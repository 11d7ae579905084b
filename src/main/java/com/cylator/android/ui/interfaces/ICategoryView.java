/*
 * Callbacks for category requests, where the overloaded callbackData receives whichever result
 * type arrived: Category, BrandList, HotSearchResult, SearchSuggest or HotSearch. Alongside it,
 * responseCallback reports a StateEnum status and callbackMessage passes a text message.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.HotSearchResult;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.BrandList;
import com.cylator.android.modle.productlist.HotSearch;
import com.cylator.android.modle.productlist.SearchSuggest;

/**
 * 分类网络请求回调接口
 */
public interface ICategoryView {
    /**有网络回调，但是里面的数据出错信息*/
    public void responseCallback(StateEnum stateEnum);
    public void callbackData(Category category);
    public void callbackData(BrandList brand);
    public void callbackMessage(String message);

    /**
     * The callbackData overloads differ only by parameter type, so calling callbackData(null)
     * without a cast is ambiguous and does not compile.
     */
    void callbackData(HotSearchResult searchResult);
    void callbackData(SearchSuggest searchSuggest);
    void callbackData(HotSearch hotSearch);
}
