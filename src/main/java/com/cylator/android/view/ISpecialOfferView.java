/*
 * Success and failure callbacks for loading special offer data.
 */
package com.cylator.android.view;

import com.cylator.android.modle.SpecialOfferEntity;

public interface ISpecialOfferView {
    void getDataSuccess(SpecialOfferEntity result);
    void getDataFailed(String msg);
}
