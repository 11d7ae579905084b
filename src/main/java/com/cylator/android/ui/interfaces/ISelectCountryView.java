/*
 * One callback that passes the selected CountryResult.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.CountryResult;

public interface ISelectCountryView {
    void selectCountryData(CountryResult result);
}
