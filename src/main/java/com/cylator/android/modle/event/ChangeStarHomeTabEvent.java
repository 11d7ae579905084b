/*
 * Holds a single int index, set by the constructor, for a star home tab change.
 */
package com.cylator.android.modle.event;

public class ChangeStarHomeTabEvent {
    public int index;

    public ChangeStarHomeTabEvent(int index) {
        this.index = index;
    }
}
