// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served): login completes with a token built from the request; a share goes to the QQ app, when installed, and takes QQ's answer from its activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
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
        // Login here succeeds at once with a token made from the app id, scope and package, with
        // no user step or network call; the QQ SDK opens the QQ app or a web page, where the user
        // can cancel or fail.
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

    /**
     * Hands the share to QQ's share screen by its link, the params as its query; without QQ the
     * share fails at once. QQ answers with an activity result, taken by a headless fragment, as
     * the sharing screens do not pass their results on.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Uri.Builder link = Uri.parse("mqqapi://share/to_fri?src_type=app").buildUpon()
                .appendQueryParameter("share_id", token.getAppId());
        for (String key : params.keySet()) {
            link.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, link.build()).setPackage(QQ_PACKAGE);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-6, ": QQ is not installed", null));
            return;
        }
        shareListener = listener;
        ShareResultFragment fragment = new ShareResultFragment();
        fragment.tencent = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "qq_share").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /** Takes QQ's share result for the screen that shared. */
    public static class ShareResultFragment extends Fragment {
        Tencent tencent;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (tencent != null) {
                tencent.onActivityResult(requestCode, resultCode, data);
            }
        }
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
