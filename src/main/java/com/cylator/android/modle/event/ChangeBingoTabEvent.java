/*
 * Holds a single int index, set by the constructor, for a Bingo tab change.
 */
package com.cylator.android.modle.event;

public class ChangeBingoTabEvent {
    public int index;

    public ChangeBingoTabEvent(int index) {
        this.index = index;
    }
}
