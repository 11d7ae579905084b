/*
 * Offers the same status, message and ProductDetailByColorAndSize callbacks as the dialog variant
 * but has no add-to-cart call; instead onMissingAttr passes a single attribute string.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;

/**
 * 查看尺寸
 */
public interface IColorCategoryView {
    /**
     * 有网络回调，但数据出错
     */
    public void  onCheckingCallback(StateEnum responseCode, String msg,int type);
    public void  onCallbackMessage(String msg);
    public void  onCallbackData(ProductDetailByColorAndSize data);
    void onMissingAttr(String attr);
}
