/*
 * Groups a cart's total count, cookie string and product list; the constructor creates the list,
 * so a new cart's list is empty rather than null.
 */
package com.cylator.android.modle.ShoppingCart;

import java.util.ArrayList;

public class ShoppingCart {
    public int totalNum;
    public String cookie;
    public ArrayList<ProductEntity> productEntities;

    public ShoppingCart() {
        productEntities = new ArrayList<ProductEntity>();
    }
}
