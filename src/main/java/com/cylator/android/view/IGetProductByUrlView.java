/*
 * Returns a product id string from a URL lookup, or a failure message.
 */
package com.cylator.android.view;

public interface IGetProductByUrlView {

    void getProductByUrlSuccess(String productId);

    void getProductByUrlFailed(String message);
}
