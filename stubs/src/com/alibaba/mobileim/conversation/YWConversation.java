// Stand-in for the Alibaba IM SDK's YWConversation (com.alibaba.mobileim, not served): one conversation's messages and unread count, in memory.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

    /** Error code when a message is sent before the IM login. */
    public static final int ERROR_NOT_LOGGED_IN = 6;

    private final YWConversationManager manager;
    private final YWConversationType conversationType;
    private final YWConversationBody conversationBody;
    private final List<YWMessage> messages = new ArrayList<>();
    private int unreadCount;

    YWConversation(YWConversationManager manager, YWConversationType type, YWConversationBody body) {
        this.manager = manager;
        this.conversationType = type;
        this.conversationBody = body;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public YWConversationBody getConversationBody() {
        return conversationBody;
    }

    public synchronized YWMessage getLastestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** Where a message from the other side arrives; it stays unread until the conversation is read. */
    public void receiveMessage(YWMessage message) {
        synchronized (this) {
            message.setTimeInMillisecond(System.currentTimeMillis());
            messages.add(message);
            unreadCount++;
        }
        manager.notifyUnreadChange();
    }

    public YWMessageSender getMessageSender() {
        return new YWMessageSender() {
            @Override
            public void sendMessage(final YWMessage message, long timeoutSeconds, final IWxCallback callback) {
                // timeoutSeconds is ignored and nothing leaves the device in this stub: when
                // logged in, the message is only appended to this list and onSuccess always
                // follows, whereas the SDK sends it to the server, where it can fail or time out.
                final boolean loggedIn = manager.isLoggedIn();
                if (loggedIn) {
                    synchronized (YWConversation.this) {
                        message.setTimeInMillisecond(System.currentTimeMillis());
                        messages.add(message);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (loggedIn) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                        }
                    }
                });
            }
        };
    }
}
