/*
 * Callbacks for main tab data: the overloaded callBackData takes either MainTabData or a Brand,
 * and callBackSpecial takes a ProductSpecial. Status, message and failure-string callbacks are
 * declared alongside them.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;

public interface IMainTabView {
    void responseCallback(StateEnum stateEnum);
    void callBackData(MainTabData data);
    void callbackMessage(String message);
    void onMainTabFailed(String msg);//返回数据失败

    void callBackData(Brand resultResponse);
    void callBackSpecial(ProductSpecial result);
}
