/*
 * Receives a SpecialOfferEntity on success or a failure message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.SpecialOfferEntity;

public interface ISpecialOfferView {
    void getDataSuccess(SpecialOfferEntity result);
    void getDataFailed(String msg);
}
