// Stand-in for the Alibaba IM SDK's YWConversationType (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P, Tribe
}
