/*
 * Turns a JSON array of tracking records into the public trackingEntities list, one TrackingEntity
 * per element that is a JSON object. Each record keeps its time and info text plus an optional
 * EventEntity built from a nested "event" object. setOrderTrackData only appends, so repeated
 * calls pile up entries from every array passed in, in array order.
 */
package com.cylator.android.modle.order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderTrack {
    /**
     * Filled only by setOrderTrackData, in the same order as the source array, with skipped
     * elements left out.
     */
    public ArrayList<TrackingEntity> trackingEntities = new ArrayList<>();

    public void setOrderTrackData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // Declared outside the try so that the reads after it can use it once getJSONObject
            // succeeds.
            JSONObject jsonObject1 = null;
            TrackingEntity trackingEntity = new TrackingEntity();
            try {
                jsonObject1 = jsonArray.getJSONObject(i);
            } catch (Exception e) {
                e.printStackTrace();
                // An element that is not a JSON object is skipped, so the list can end up shorter
                // than the array.
                continue;
            }
            // optString gives an empty string when "time" or "info" is missing rather than
            // failing.
            String time = jsonObject1.optString("time");
            String info = jsonObject1.optString("info");
            trackingEntity.setTime(time);
            trackingEntity.setInfo(info);
            // optJSONObject returns null when "event" is missing or not an object. In that case
            // the entry's event stays null, and getEvent callers must check for it.
            JSONObject jsonObject2 = jsonObject1.optJSONObject("event");
            if (jsonObject2 != null) {
                TrackingEntity.EventEntity eventEntity = new TrackingEntity.EventEntity();
                // optInt yields 0 when "orderType" is missing or not a number, so 0 cannot be told
                // apart from absent.
                int orderType = jsonObject2.optInt("orderType");
                String transferType = jsonObject2.optString("transferType");
                String orderId = jsonObject2.optString("orderId");
                String transferNumber = jsonObject2.optString("transferNumber");
                eventEntity.setOrderType(orderType);
                eventEntity.setTransferType(transferType);
                eventEntity.setTransferNumber(transferNumber);
                eventEntity.setOrderId(orderId);
                trackingEntity.setEvent(eventEntity);
            }
            // Added whether or not an event was found.
            trackingEntities.add(trackingEntity);
        }
    }

    /**
     * Static nested, so it can be created without an OrderTrack, as done above.
     */
    public static class TrackingEntity {

        private EventEntity event;
        private String info;
        private String time;

        public void setEvent(EventEntity event) {
            this.event = event;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public EventEntity getEvent() {
            return event;
        }

        public String getTime() {
            return time;
        }

        public String getInfo() {
            return info;
        }

        /**
         * Every field is copied straight from the "event" object; the string fields are empty when
         * their keys are missing.
         */
        public static class EventEntity {
            private int orderType;
            private String transferType;
            private String orderId;
            private String transferNumber;

            public void setOrderType(int orderType) {
                this.orderType = orderType;
            }

            public void setTransferType(String transferType) {
                this.transferType = transferType;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setTransferNumber(String transferNumber) {
                this.transferNumber = transferNumber;
            }

            public int getOrderType() {
                return orderType;
            }

            public String getTransferType() {
                return transferType;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getTransferNumber() {
                return transferNumber;
            }
        }
    }
}
