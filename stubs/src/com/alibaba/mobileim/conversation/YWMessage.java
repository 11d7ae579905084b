// Stand-in for the Alibaba IM SDK's YWMessage (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

/**
 * The time stays 0 unless package code sets it.
 */
public class YWMessage {

    private final YWMessageBody messageBody;
    private long timeInMillisecond;

    YWMessage(YWMessageBody messageBody) {
        this.messageBody = messageBody;
    }

    public YWMessageBody getMessageBody() {
        return messageBody;
    }

    public long getTimeInMillisecond() {
        return timeInMillisecond;
    }

    void setTimeInMillisecond(long time) {
        timeInMillisecond = time;
    }
}
