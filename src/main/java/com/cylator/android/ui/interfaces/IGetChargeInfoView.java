/*
 * Receives either a ChargeInfoResult on success or a failure message string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.user.ChargeInfoResult;

public interface IGetChargeInfoView {
    void getChargeInfoSuccess(ChargeInfoResult result);
    void getChargeInfoFailed(String msg);
}
