/*
 * Holds a public isUpdate flag set by the constructor for the group order list.
 */
package com.cylator.android.modle.event;

public class UpdateGroupOrderListEvent {
    public UpdateGroupOrderListEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate;
}
