// Stand-in for the Alibaba IM SDK's IMChattingPageOperateion (com.alibaba.mobileim, not served): the chat screen's customization hooks.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Every hook does nothing by default: onUrlClick returns false and getCustomMessageView returns
 * null.
 */
public abstract class IMChattingPageOperateion {

    private final Pointcut pointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
    }

    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    public void onCustomMessageClick(Fragment fragment, YWMessage message) {
    }
}
