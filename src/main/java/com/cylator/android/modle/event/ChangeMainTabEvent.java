/*
 * Stores the constructor's index argument in toIndex for the main tab.
 */
package com.cylator.android.modle.event;

public class ChangeMainTabEvent {
    public int toIndex;

    public ChangeMainTabEvent(int index) {
        this.toIndex = index;
    }
}
