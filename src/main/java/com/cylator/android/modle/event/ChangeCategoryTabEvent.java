/*
 * Holds a single int index, set by the constructor, for a category page tab change.
 */
package com.cylator.android.modle.event;

/**
 * 分类页
 */
public class ChangeCategoryTabEvent {
    public int index;

    public ChangeCategoryTabEvent(int index) {
        this.index = index;
    }
}
