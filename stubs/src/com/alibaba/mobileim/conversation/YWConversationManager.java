// Stand-in for the Alibaba IM SDK's conversation service (com.alibaba.mobileim, not served): the kit's conversations, in memory.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.login.IYWLoginService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWConversationManager implements IYWConversationService, YWConversationCreater {

    private final IYWLoginService loginService;
    /**
     * In this stub, conversations live only in this map for the life of the object; nothing is
     * loaded from the server or from storage as in the SDK.
     */
    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final List<IYWConversationUnreadChangeListener> listeners = new CopyOnWriteArrayList<>();

    public YWConversationManager(IYWLoginService loginService) {
        this.loginService = loginService;
    }

    boolean isLoggedIn() {
        return loginService.getLoginUserId() != null;
    }

    void notifyUnreadChange() {
        for (IYWConversationUnreadChangeListener listener : listeners) {
            listener.onUnreadChange();
        }
    }

    private static String key(IYWContact contact) {
        return contact.getUserId() + (contact instanceof EServiceContact ? "#" + ((EServiceContact) contact).getGroupId() : "");
    }

    @Override
    public synchronized List<YWConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    @Override
    public synchronized YWConversation getConversationByUserId(String userId) {
        for (YWConversation conversation : conversations.values()) {
            YWConversationBody body = conversation.getConversationBody();
            if (body instanceof YWP2PConversationBody
                    && ((YWP2PConversationBody) body).getContact().getUserId().equals(userId)) {
                return conversation;
            }
        }
        return null;
    }

    @Override
    public synchronized YWConversation getConversation(EServiceContact contact) {
        return conversations.get(key(contact));
    }

    @Override
    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : conversations.values()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    @Override
    public YWConversationCreater getConversationCreater() {
        return this;
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized YWConversation createConversation(EServiceContact contact) {
        YWConversation conversation = new YWConversation(this, YWConversationType.P2P, new YWP2PConversationBody(contact));
        conversations.put(key(contact), conversation);
        return conversation;
    }

    @Override
    public synchronized YWConversation createConversationIfNotExist(IYWContact contact) {
        YWConversation conversation = conversations.get(key(contact));
        if (conversation == null) {
            conversation = new YWConversation(this, YWConversationType.P2P, new YWP2PConversationBody(contact));
            conversations.put(key(contact), conversation);
        }
        return conversation;
    }
}
