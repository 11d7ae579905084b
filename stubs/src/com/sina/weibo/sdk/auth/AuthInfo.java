// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk, not served): the app key, redirect URL and scope of an authorization.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        // Redirect URL and scope are dropped here, unlike the Weibo SDK, which keeps both.
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
