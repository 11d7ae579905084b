/*
 * Tracking events of one parcel as a list of info and time strings, in the order the list holds
 * them; time is text and is not parsed here.
 */
package com.cylator.android.modle.order;

import java.util.List;

/**
 * Reply of order.getOrderTrackingEvent: the events of one parcel.
 */
public class TrackEvent {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private String info;
        private String time;

        public String getInfo() {
            return info;
        }

        public String getTime() {
            return time;
        }
    }
}
