/*
 * Order view contract that also receives tracking data with its timeline; implementers must
 * provide every IUserOrderView method too.
 */
package com.cylator.android.view;

import com.cylator.android.modle.order.OrderTimeLine;
import com.cylator.android.modle.order.OrderTrack;

public interface ITrackView extends IUserOrderView {
    void callbackData(OrderTrack data,OrderTimeLine orderTimeLine);
}
