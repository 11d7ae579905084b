/*
 * User page callbacks: callbackData is overloaded for UserIndex and CouponEntity, alongside
 * StateEnum states, error messages, and showing and hiding progress.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;

public interface IMyView {
	void callbackData(UserIndex entity);

	void callbackData(CouponEntity entity);

	void responseCallback(StateEnum stateEnum);

	void responseErrMessage(String message);

	void showProgress();

	void hideProgress();

}
