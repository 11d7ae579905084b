/*
 * Callbacks a color dialog view receives: a check result with its state, message and position,
 * loaded product detail data, a plain message, and add-to-car completion.
 */
package com.cylator.android.view.Fragment;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;

public interface IColorCategoryDialogView {


    void onColorCheckingCallback(StateEnum stateEnum, String message, int position);

    void onColorCallbackData(ProductDetailByColorAndSize data);

    void onColorCallbackMessage(String message);

    void onColorAddToCarCallback();


}
