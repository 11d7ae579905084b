/*
 * Holds a cart item total and a flag telling whether the shopping cart should refresh.
 */
package com.cylator.android.modle.event;

public class ShoppingCartNumEvent {
    public int totalNumber;
    /**
     * Defaults to true, so the one-argument constructor leaves it true. Pass false through the
     * two-argument constructor to turn it off.
     */
    public boolean isFreshShoppingCart=true;  //是否刷新购物车
    public ShoppingCartNumEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }
    public ShoppingCartNumEvent(int totalNumber,boolean isFreshShoppingCart) {
        this.totalNumber = totalNumber;
        this.isFreshShoppingCart = isFreshShoppingCart;
    }
}
