/*
 * Holds a public flag, set by the constructor, telling whether an order comment finished.
 */
package com.cylator.android.modle.event;

public class FinishOrderCommentEvent {

    public FinishOrderCommentEvent(boolean isFinish) {
        this.isFinishComment = isFinish;
    }

    public boolean isFinishComment;
}
