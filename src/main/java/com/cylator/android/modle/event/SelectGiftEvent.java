/*
 * Holds a public isChoosed flag set by the constructor.
 */
package com.cylator.android.modle.event;

public class SelectGiftEvent {
    public SelectGiftEvent(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public boolean isChoosed;
}
