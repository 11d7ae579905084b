/*
 * Receives a RegistSuccessLayer on success; the failure callback carries no message.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.RegistSuccessLayer;

public interface IGetRegistSuccessLayer {
    void getRegistSucessLayer(RegistSuccessLayer result);
    void getRegistLayerFailed();
}
