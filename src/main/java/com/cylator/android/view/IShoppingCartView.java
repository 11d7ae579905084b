/*
 * Callbacks for the shopping cart view: cart data, empty state, status, messages, progress display
 * and updates to the bottom summary after price or selection changes.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity;

public interface IShoppingCartView {
    //请求数据
    void callbackCartData(CartInfoEntity entity);
    /**
     * 无商品信息
     */
    void hasCartList(boolean isEmpty);

    void responseCallback(StateEnum state);
    void callbackMessage(String msg);
    void showProgressBar();
    void hideProgressBar();

    void changeBottomInfo(double enoughCartPrice, int needBuyPrice , boolean isGoodsCheckChange, int mNumChange);
}
