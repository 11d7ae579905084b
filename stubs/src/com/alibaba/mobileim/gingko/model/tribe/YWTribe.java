// Stand-in for the Alibaba IM SDK's YWTribe (com.alibaba.mobileim, not served): a group chat.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

    private final long tribeId;

    public YWTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }
}
