/*
 * Callbacks for a login screen: showing and hiding progress, login success or failure, error
 * messages and a StateEnum status. It also covers a verify-code update with an int reason, Weixin
 * login results and a GuessTelphoneResult.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.GuessTelphoneResult;
import com.cylator.android.bean.ThirdLoginResult;

/**
 * 登录接口
 */
public interface ILoginView {
    void showProgress();
    void hideProgress();
    void setLoginSucess();
    void setLoginFailed(String msg);
    void responseErrMessage(String msg);
    void responseCallback(StateEnum responseCode);

    void updateVerifyCode(int reason);

    void onWeixinSuccess(ThirdLoginResult result);
    void onWeixinFailed(String msg);

    void onGuessTelphoneSuccess(GuessTelphoneResult result);
}
