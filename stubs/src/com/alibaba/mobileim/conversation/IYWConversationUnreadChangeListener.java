// Stand-in for the Alibaba IM SDK's IYWConversationUnreadChangeListener (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
