/*
 * Holds a public isSuccess flag set by the constructor.
 */
package com.cylator.android.modle.event;

public class WxShareEvent {
    public WxShareEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess;
}
