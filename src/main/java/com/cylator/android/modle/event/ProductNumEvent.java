/*
 * Holds a product count in product_num, copied from the constructor's productNum argument.
 */
package com.cylator.android.modle.event;

public class ProductNumEvent {

    public int product_num;

    public ProductNumEvent(int productNum) {
        this.product_num = productNum;
    }
}
