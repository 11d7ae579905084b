/*
 * Callbacks for a colour and size lookup: the ProductDetailByColorAndSize result, a checking
 * StateEnum with a message and an int price, the name of a missing attribute, and plain messages.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;

public interface IColorCategoryView {
    void onCallbackData(ProductDetailByColorAndSize result);

    void onCheckingCallback(StateEnum stateEnum, String message, int rederencePrice);

    void onMissingAttr(String attrName);

    void onCallbackMessage(String message);
}
