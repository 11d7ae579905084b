// Stand-in for the Alibaba IM SDK's EServiceContact (com.alibaba.mobileim, not served): a customer-service account and its group.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class EServiceContact implements IYWContact {

    private final String userId;
    private final int groupId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAppKey() {
        return "";
    }

    public int getGroupId() {
        return groupId;
    }
}
