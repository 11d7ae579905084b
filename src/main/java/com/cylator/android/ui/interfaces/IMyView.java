/*
 * Callbacks for a user page: the overloaded callbackData takes a UserIndex or a CouponEntity,
 * alongside an error message, a StateEnum status and calls to show and hide progress.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;

public interface IMyView {
    public void responseErrMessage(String message);
    public void responseCallback(StateEnum stateEnum);
    public void callbackData(UserIndex userIndex);
    public void callbackData(CouponEntity couponEntity);
    public void showProgress();
    public void hideProgress();
}
