/*
 * Callbacks a user-order screen implements to get request state, order data and the results of
 * cancel, finish and other order operations.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;

public interface IUserOrderView {
    /**
     * response callback
     */
    void responseCallback(StateEnum state);

    void callbackData(UserOrder data);

    void callbackData(OrderStatus data);

    void cancelOrderFailed(String errorMsg);

    void cancelOrderSuccess();

    void finishOrderFailed(String errorMessage);

    void finishOrderSuccess();

    /**
     * 操作错误时的回调
     */
    void callbackOrderFailed(String errorMsg);

    /**
     * Chosen over the other callbackData overloads when passed a nested result entry.
     */
    void callbackData(UserOrder.ResultEntity resultEntity);

}
