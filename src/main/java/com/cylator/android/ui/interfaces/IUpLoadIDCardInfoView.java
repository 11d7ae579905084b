/*
 * Receives an OrderUpLoadIDCardResult after an ID card info upload succeeds, or a failure message.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.OrderUpLoadIDCardResult;

public interface IUpLoadIDCardInfoView {
    void getUpLoadIDCardInfoSuccess(OrderUpLoadIDCardResult result);
    void getUpLoadIDCardInfoFailed(String msg);
}
