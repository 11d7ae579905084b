/*
 * Holds a success flag set by the constructor.
 */
package com.cylator.android.modle.event;

public class FinishChargeEvent {


    private boolean isSuccess;
    /**
     * No code shown assigns chargeId, so getChargeId() returns 0.
     */
    private int chargeId;

    public FinishChargeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getChargeId() {
        return chargeId;
    }
}
