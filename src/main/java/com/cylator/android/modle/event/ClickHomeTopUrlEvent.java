/*
 * Holds a public isClick flag, set by the constructor, for the home top link.
 */
package com.cylator.android.modle.event;

public class ClickHomeTopUrlEvent {
    public ClickHomeTopUrlEvent(boolean isClick) {
        this.isClick = isClick;
    }
    public boolean isClick;
}
