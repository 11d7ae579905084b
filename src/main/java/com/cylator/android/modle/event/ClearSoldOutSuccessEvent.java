/*
 * Holds a public success flag, set by the constructor, after a sold-out clear.
 */
package com.cylator.android.modle.event;

public class ClearSoldOutSuccessEvent {
    public ClearSoldOutSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess;
}
