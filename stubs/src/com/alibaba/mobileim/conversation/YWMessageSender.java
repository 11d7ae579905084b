// Stand-in for the Alibaba IM SDK's message sender (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWMessageSender {
    void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback);
}
