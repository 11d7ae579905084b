/*
 * Holds a success flag that is fixed at construction and readable only through isSuccess().
 */
package com.cylator.android.modle.event;

public class ChargeEvent {

    private boolean isSuccess;

    public ChargeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
