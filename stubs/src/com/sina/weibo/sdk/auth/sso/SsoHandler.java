// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk, not served): authorization completes with a token built from the request.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /** Lifetime of the issued token in seconds, as Weibo grants to a new app. */
    private static final long EXPIRES_IN = 157679999L;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        // Granted at once here, with no user step; the Weibo SDK opens the Weibo client or a web
        // page, where the user can cancel.
        final Bundle values = new Bundle();
        values.putString("access_token", "weibo-token-" + authInfo.getAppKey() + "-" + activity.getPackageName());
        values.putString("uid", "weibo-uid-" + authInfo.getAppKey());
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        values.putString("refresh_token", "weibo-refresh-" + authInfo.getAppKey());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** Authorization completes without leaving the app, so no result is pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
