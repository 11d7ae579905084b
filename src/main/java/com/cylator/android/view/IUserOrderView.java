/*
 * Callbacks for the order view covering loading, cancelling and finishing orders. The compiler
 * picks among the three callbackData overloads by the static type of the argument.
 */
package com.cylator.android.view;

import com.cylator.android.application.StateEnum;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;

public interface IUserOrderView {
    void callbackData(UserOrder.ResultEntity userOrder);
    void callbackData(UserOrder userOrder);
    void callbackOrderFailed(String msg);
    void responseCallback(StateEnum state);
    void cancelOrderSuccess();
    void cancelOrderFailed(String msg);
    void callbackData(OrderStatus entity);
    void finishOrderSuccess();
    void finishOrderFailed(String msg);
}
