/*
 * Callbacks for an address screen: a StateEnum status, error text, and name, phone and address
 * strings. It also receives a bottom summary of total price, count and select-all flag, plus a
 * UserAddress.ResultEntity result.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.user.UserAddress;

public interface IUserAddressView {
    /**   有网络回调，但是里面的数据出错信息 */
    public void responseCallback(StateEnum stateEnum);
    public void responseErrMessage(String message);
    void updateAddressMessage(String name, String phone, String address);
    void changeBottomInfo(double totalPrice, int count, boolean isSelectAll);
    void getDataSuccess(UserAddress.ResultEntity resultEntity);
}
