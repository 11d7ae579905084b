// Stand-in for the Alibaba IM SDK's YWIMKit (com.alibaba.mobileim, not served): a user's login and in-memory conversations.
package com.alibaba.mobileim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.login.IYWLoginService;

public class YWIMKit {

    /** The SDK's chat screen; not part of this stand-in, so the intent only names it. */
    public static final String CHATTING_ACTIVITY = "com.alibaba.mobileim.ui.WxChattingActvity";
    public static final String EXTRA_CONTACT_ID = "extraUserId";
    public static final String EXTRA_GROUP_ID = "extraGroupId";

    private final Context context;
    private volatile String loginUserId;
    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(final YWLoginParam param, final IWxCallback callback) {
            // Login always succeeds here: the user id is taken as given, no password is checked,
            // no server is asked, and onSuccess is posted to the main looper. The SDK's login goes
            // over the network and can end in onError.
            loginUserId = param.getUserId();
            YWAPI.log("login " + loginUserId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            loginUserId = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }

        @Override
        public String getLoginUserId() {
            return loginUserId;
        }
    };
    private final YWConversationManager conversationService = new YWConversationManager(loginService);

    YWIMKit(Context context, String userId, String appKey) {
        this.context = context;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public int getUnreadCount() {
        return conversationService.getAllUnreadCount();
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), CHATTING_ACTIVITY));
        intent.putExtra(EXTRA_CONTACT_ID, contact.getUserId());
        intent.putExtra(EXTRA_GROUP_ID, contact.getGroupId());
        return intent;
    }
}
