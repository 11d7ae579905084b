/*
 * Delivers a RegistSuccessLayer to the view, or signals failure without any detail.
 */
package com.cylator.android.view;

import com.cylator.android.bean.RegistSuccessLayer;

public interface IGetRegistSuccessLayer {

    void getRegistSucessLayer(RegistSuccessLayer registSuccessLayer);

    void getRegistLayerFailed();
}
