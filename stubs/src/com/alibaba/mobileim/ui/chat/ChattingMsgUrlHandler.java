// Stand-in for the Alibaba IM SDK's ChattingMsgUrlHandler (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;

import com.alibaba.mobileim.conversation.YWMessage;

public interface ChattingMsgUrlHandler {
    boolean onInterceptClick(String url, YWMessage message, Activity context);
}
