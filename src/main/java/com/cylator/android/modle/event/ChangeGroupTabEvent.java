/*
 * Stores the constructor's index argument in toIndex, the target group tab.
 */
package com.cylator.android.modle.event;

/**
 * 分类内部切换；A分类跳B分类
 */
public class ChangeGroupTabEvent {
    public int toIndex;

    public ChangeGroupTabEvent(int index) {
        this.toIndex = index;
    }
}
