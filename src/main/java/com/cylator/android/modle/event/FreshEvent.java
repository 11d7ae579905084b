/*
 * Holds a needFresh flag that is fixed at construction and read through isNeedFresh().
 */
package com.cylator.android.modle.event;

public class FreshEvent {
    private boolean needFresh;

    public FreshEvent(boolean needFresh) {
        this.needFresh = needFresh;
    }

    public boolean isNeedFresh() {
        return needFresh;
    }
}
