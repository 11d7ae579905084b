/*
 * Holds a single int index, set by the constructor, for an activity tab change.
 */
package com.cylator.android.modle.event;

public class ChangeActivityTabEvent {
    public int index;

    public ChangeActivityTabEvent(int index) {
        this.index = index;
    }
}
