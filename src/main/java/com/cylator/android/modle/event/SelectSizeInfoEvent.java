/*
 * Holds a list of selected size Integers, stored by reference, not copied.
 */
package com.cylator.android.modle.event;

import java.util.List;

public class SelectSizeInfoEvent {

    public SelectSizeInfoEvent(List<Integer> selectedSize) {
        this.selectedSize = selectedSize;
    }

    public List<Integer> selectedSize;
}
