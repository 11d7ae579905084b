/*
 * Stores the constructor's index argument in toIndex for the main home tab.
 */
package com.cylator.android.modle.event;

public class ChangeMainHomeTabEvent {
    public int toIndex;

    public ChangeMainHomeTabEvent(int index) {
        this.toIndex = index;
    }
}
