/*
 * Receives a product id string on success, or an error string on failure.
 */
package com.cylator.android.ui.interfaces;

public interface IGetProductByUrlView {
    void getProductByUrlSuccess(String productId);

    void getProductByUrlFailed(String error);
}
