/*
 * Holds a success flag that is fixed at construction and read through isSuccess() once the order
 * check list animation ends.
 */
package com.cylator.android.modle.event;

public class OrderCheckListAnimationEndEvent {


    private boolean isSuccess;

    public OrderCheckListAnimationEndEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
