/*
 * Callback through which the list of countries arrives as a CountryResult.
 */
package com.cylator.android.view;

import com.cylator.android.bean.CountryResult;

public interface ISelectCountryView {
    //返回国家列表
    void selectCountryData(CountryResult countryResult);
}
