// Stand-in for the Alibaba IM SDK's YWMessageBody (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

    private String content;
    private String summary;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
