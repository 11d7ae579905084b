/*
 * Callbacks for a color and size lookup: a StateEnum status with a message and an int type, a
 * plain message, the ProductDetailByColorAndSize result, and an argument-free add-to-cart notice.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;

/**
 * 查看尺寸
 */
public interface IColorCategoryDialogView {

    /**数据状态*/
    public void  onColorCheckingCallback(StateEnum responseCode, String msg,int type);
    public void  onColorCallbackMessage(String msg);
    public void  onColorCallbackData(ProductDetailByColorAndSize data);
    void onColorAddToCarCallback();
}
