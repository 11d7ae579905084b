/*
 * Holds a public hasNewMessage flag set by the constructor.
 */
package com.cylator.android.modle.event;

/**
 * 未读消息刷新
 */
public class NewMessageEvent {
    public NewMessageEvent(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean hasNewMessage;
}
