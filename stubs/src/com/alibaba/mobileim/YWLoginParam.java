// Stand-in for the Alibaba IM SDK's YWLoginParam (com.alibaba.mobileim, not served).
package com.alibaba.mobileim;

public class YWLoginParam {

    private final String userId;

    private YWLoginParam(String userId, String password) {
        // The password is dropped here, unlike the SDK's login parameter, which carries it to the
        // login.
        this.userId = userId;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public String getUserId() {
        return userId;
    }
}
