// Stand-in for the Alibaba IM SDK's IYWConversationService (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

import java.util.List;

/**
 * Declares conversation lookup, unread counts and unread-change listener registration.
 */
public interface IYWConversationService {
    List<YWConversation> getConversationList();

    YWConversation getConversationByUserId(String userId);

    YWConversation getConversation(EServiceContact contact);

    int getAllUnreadCount();

    YWConversationCreater getConversationCreater();

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);
}
