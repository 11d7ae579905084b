// Stand-in for the Alibaba IM SDK's YWMessageChannel (com.alibaba.mobileim, not served): builds messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createTextMessage(String text) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(text);
        body.setSummary(text);
        return new YWMessage(body);
    }

    public static YWMessage createCustomMessage(YWMessageBody body) {
        return new YWMessage(body);
    }

    public static YWMessage createTribeCustomMessage(YWMessageBody body) {
        return new YWMessage(body);
    }
}
