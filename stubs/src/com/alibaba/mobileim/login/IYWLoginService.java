// Stand-in for the Alibaba IM SDK's IYWLoginService (com.alibaba.mobileim, not served).
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);

    /** The logged-in user's id, or null when no one is logged in. */
    String getLoginUserId();
}
