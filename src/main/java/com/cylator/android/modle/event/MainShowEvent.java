/*
 * Holds a public isShow flag set by the constructor.
 */
package com.cylator.android.modle.event;

public class MainShowEvent {
    public boolean isShow;

    public MainShowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
