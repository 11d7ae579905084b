// Stand-in for the Alibaba IM SDK's YWConversationCreater (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {
    YWConversation createConversation(EServiceContact contact);

    YWConversation createConversationIfNotExist(IYWContact contact);
}
