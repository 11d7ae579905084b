/*
 * Callbacks for a cart screen: the cart data, messages, a status, whether any cart exists, and
 * calls to show and hide the progress bar.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity;

public interface IShoppingCartView {

    void responseCallback(StateEnum stateEnum);
    public void callbackCartData(CartInfoEntity cartInfo);
    public void callbackMessage(String message);
    void hasCartList(boolean isHasCart);

    /**
     * Passes the bottom summary: the total price, the item count, a select-all flag and a
     * supported count.
     */
    void changeBottomInfo(double price, int count, boolean isSelectAll, int supportCount);

    void showProgressBar();
    void hideProgressBar();
}
