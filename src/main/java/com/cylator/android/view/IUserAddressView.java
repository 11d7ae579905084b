/*
 * Callbacks for the address view: a status result, an error text, the chosen address details and
 * the bottom price information.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;

public interface IUserAddressView {
    public void responseCallback(StateEnum changeCount);
    void responseErrMessage(String e);
    void updateAddressMessage(String userName, String city, String address);
    void changeBottomInfo(double enoughCartPrice, int needBuyPrice , boolean isGoodsCheckChange);
}
