// Stand-in for the Alibaba IM SDK's ChattingHandlerManager (com.alibaba.mobileim, not served): keeps the app's handler for links in chat messages.
package com.alibaba.mobileim.ui.chat;

public class ChattingHandlerManager {

    private static final ChattingHandlerManager INSTANCE = new ChattingHandlerManager();

    private ChattingMsgUrlHandler chattingMsgUrlHandler;

    public static ChattingHandlerManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only stores the handler and never calls onInterceptClick, whereas the SDK calls it
     * when a link in a chat message is tapped.
     */
    public void setChattingMsgUrlHandler(ChattingMsgUrlHandler handler) {
        chattingMsgUrlHandler = handler;
    }
}
