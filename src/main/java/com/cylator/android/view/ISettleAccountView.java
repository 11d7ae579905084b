/*
 * Callbacks that deliver a loaded SettleAccount, a message text or a StateEnum result.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.ShoppingCart.SettleAccount;

public interface ISettleAccountView {
    void callbackData(SettleAccount data);
    void callbackMessage(String msg);
    void responseCallback(StateEnum success);
}
