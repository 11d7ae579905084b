/*
 * Main tab callbacks: callBackData is overloaded for MainTabData and Brand, special products
 * arrive through callBackSpecial, and failures, messages and StateEnum states each have their own
 * method.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;

public interface IMainTabView {

    void onMainTabFailed(String errorMessage);

    void responseCallback(StateEnum stateEnum);

    void callbackMessage(String message);

    void callBackData(MainTabData result);

    void callBackSpecial(ProductSpecial result);

    void callBackData(Brand brand);
}
