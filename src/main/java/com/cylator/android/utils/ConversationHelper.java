/*
 * Wraps the IM kit's conversation service, which is looked up again on every call. The methods
 * look up conversations by user ID, read unread counts and last-message times, pull the peer user
 * ID or tribe ID out of a conversation, and create app or service conversations. Lookups that find
 * nothing fall back to null, 0 or an empty string rather than throwing.
 */
package com.cylator.android.utils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;

import java.util.List;

public class ConversationHelper {

	/**
	 * The service is not cached; each call resolves it through the IMManager singleton, so it
	 * always follows the IM kit that is current at that moment.
	 */
	private IYWConversationService getConversationService() {
		return IMManager.getInstance().getIMKit().getConversationService();
	}
	/**
	 * 获取会话列表
	 * */
	public List<YWConversation> getConversationList() {
		return getConversationService().getConversationList();
	}
	
	
	public YWConversation getConversationByUserId(String userId) {
        
        return getConversationService().getConversationByUserId(userId);
    }
	
	/**
	 * Returns null when no conversation exists for the ID; getLastMessageTime relies on this to
	 * return 0.
	 */
	public YWMessage getLastMessage(String targetCid) {
        YWConversation conversation = getConversationByUserId(targetCid);
        YWMessage message = conversation != null ? conversation.getLastestMessage() : null;
        return message;
    }
	
	public int getTotalUnreadCount() {
        return getConversationService().getAllUnreadCount();
    }
	
	public int getUnreadCount(String targetCid) {
        YWConversation conversation = getConversationByUserId(targetCid);
        // Gives 0 both when the conversation is missing and when it has no unread messages, so
        // callers cannot tell these two cases apart.
        return conversation != null ? conversation.getUnreadCount() : 0;
    }
	
	public long getLastMessageTime(String targetCid) {
        YWMessage message = getLastMessage(targetCid);
        return message != null ? message.getTimeInMillisecond() : 0;
    }

	/**
	 * Only P2P conversations yield a user ID; null, tribe and other types give an empty string.
	 * getContactUserId does the same lookup with extra instanceof and null-contact checks.
	 */
	public String getPeerUserId(YWConversation conversation) {
        if (conversation == null) {
            return "";
        } else if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            return body.getContact().getUserId();
        } else {
            return "";
        }
    }
	
	/**
	 * Returns 0 for null or non-tribe conversations, so 0 acts as the no-tribe value.
	 */
	public long getTribeId(YWConversation conversation){
        if(conversation != null && conversation.getConversationType() == YWConversationType.Tribe){
            YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
            return body.getTribe().getTribeId();
        }
           
        return 0;
    }
	
	 public YWConversation createAppConversation(String IMBaiChuanId, String sysCode) {
	        IYWConversationService service = getConversationService();
	        IYWContact contact = YWContactFactory.createAPPContact( IMBaiChuanId, sysCode);
	        // Goes through the creator's createConversationIfNotExist, whereas
	        // createServiceConversation calls createConversation.
	        return service.getConversationCreater().createConversationIfNotExist(contact);
	    }

	 /**
		 * @param siteId 站点ID
		 * @param groupId 组ID
		 * @return  会话对象
		 */
		public YWConversation createServiceConversation(String siteId, int groupId){
			 IYWConversationService service = getConversationService();
			 EServiceContact serviceContact = new EServiceContact(siteId, groupId);
			 return service.getConversationCreater().createConversation(serviceContact);
		}
		
	 public String getContactUserId(YWConversation conversation) {
	        // Starts empty so that every failed check returns an empty string: a null
	        // conversation, a non-P2P type, a body of another class, or a null contact.
	        String userId = "";

	        if (conversation != null && conversation.getConversationType() == YWConversationType.P2P) {
	            YWConversationBody body = conversation.getConversationBody();
	            if (body != null && body instanceof YWP2PConversationBody) {
	                YWP2PConversationBody p2PConversationBody = (YWP2PConversationBody) conversation.getConversationBody();
	                if (p2PConversationBody.getContact() != null) {
	                    userId = p2PConversationBody.getContact().getUserId();
	                }
	            }
	        }
	        return userId;
	    }
}
