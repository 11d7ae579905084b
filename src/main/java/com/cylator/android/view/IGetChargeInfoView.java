/*
 * Delivers a ChargeInfoResult to the view on success, or a failure message.
 */
package com.cylator.android.view;

import com.cylator.android.modle.user.ChargeInfoResult;

public interface IGetChargeInfoView {
    void getChargeInfoSuccess(ChargeInfoResult chargeInfoResult);

    void getChargeInfoFailed(String message);

}
