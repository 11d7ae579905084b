/*
 * Holds a needClose flag that is fixed at construction and read through isNeedClose().
 */
package com.cylator.android.modle.event;

public class SettleAccountEvent {
    private boolean needClose;

    public SettleAccountEvent(boolean needClose) {
        this.needClose = needClose;
    }

    public boolean isNeedClose() {
        return needClose;
    }
}
