/*
 * Holds the selected order number String set by the constructor.
 */
package com.cylator.android.modle.event;

public class SelectOrderNumberEvent {

    public SelectOrderNumberEvent(String selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    public String selectedOrder;
}
