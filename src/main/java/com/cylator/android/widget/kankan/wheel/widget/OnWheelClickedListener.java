/*
 * Callback that a WheelView calls with the item index of a tapped, visible row.
 */
package com.cylator.android.widget.kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
