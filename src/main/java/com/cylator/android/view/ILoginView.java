/*
 * Login view callbacks: showing and hiding progress, login success or failure with a message,
 * error messages, StateEnum states, an int verify-code result, a ThirdInfoEntity through
 * onWeixinSuccess with its own failure method, and a GuessTelphoneResult.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.modle.user.ThirdInfoEntity;

public interface ILoginView {
    void showProgress();
    void hideProgress();

    void setLoginSucess();
    void setLoginFailed(String errorMessage);

    void responseErrMessage(String message);

    void responseCallback(StateEnum stateEnum);

    void updateVerifyCode(int result);

    void onWeixinSuccess(ThirdInfoEntity result);

    void onWeixinFailed(String errorMessage);

    void onGuessTelphoneSuccess(GuessTelphoneResult result);

}
