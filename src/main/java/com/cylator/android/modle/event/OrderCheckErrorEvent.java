/*
 * Holds a success flag that is fixed at construction and read through isSuccess().
 */
package com.cylator.android.modle.event;

public class OrderCheckErrorEvent {
    private boolean isSuccess;
    public OrderCheckErrorEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
