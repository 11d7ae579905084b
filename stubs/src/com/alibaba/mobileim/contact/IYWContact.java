// Stand-in for the Alibaba IM SDK's IYWContact (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();
}
