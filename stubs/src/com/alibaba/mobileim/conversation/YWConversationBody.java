// Stand-in for the Alibaba IM SDK's YWConversationBody (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
