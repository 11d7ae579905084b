/*
 * Receives a SettleAccount result through callbackData or a text message through callbackMessage,
 * alongside the StateEnum status callback.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.ShoppingCart.SettleAccount;

/**
 * 结算接口
 */
public interface ISettleAccountView {
    /**有网络回调，但是里面的数据出错信息*/
    public void responseCallback(StateEnum stateEnum);

    public void callbackData(SettleAccount settleAccount);
    public void callbackMessage(String message);

}
