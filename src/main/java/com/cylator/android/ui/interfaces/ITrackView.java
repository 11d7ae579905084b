/*
 * Extends IUserOrderView, so implementers also provide its methods, and adds one callback that
 * delivers an OrderTrack together with its OrderTimeLine.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.order.OrderTimeLine;
import com.cylator.android.modle.order.OrderTrack;

public interface ITrackView extends IUserOrderView {
    void callbackData(OrderTrack orderTrack, OrderTimeLine timeLine);
}
