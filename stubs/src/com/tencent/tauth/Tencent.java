// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served): login completes with a token built from the request; a share hands its params to QQ and waits for QQ's result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    /** Lifetime of the issued token in seconds, as QQ grants it. */
    private static final String EXPIRES_IN = "7776000";

    private final QQToken token;
    private IUiListener shareListener;

    private Tencent(QQAuth auth) {
        token = auth.getQQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            String accessToken = "qq-token-" + token.getAppId() + "-" + scope;
            String openId = "qq-openid-" + token.getAppId() + "-" + activity.getPackageName();
            token.setAccessToken(accessToken, EXPIRES_IN);
            token.setOpenId(openId);
            response.put("ret", 0);
            response.put("access_token", accessToken);
            response.put("openid", openId);
            response.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    /** Hands the share's params to QQ; QQ answers through the caller's onActivityResult. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareListener = listener;
        activity.startActivityForResult(new Intent().setPackage("com.tencent.mobileqq").putExtras(params), REQUEST_QQ_SHARE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_SHARE || shareListener == null) {
            return false;
        }
        IUiListener listener = shareListener;
        shareListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data != null ? data.getStringExtra("key_response") : null);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
