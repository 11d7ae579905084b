/*
 * Callback that a WheelView calls after its current item moves from oldValue to newValue.
 */
package com.cylator.android.widget.kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
