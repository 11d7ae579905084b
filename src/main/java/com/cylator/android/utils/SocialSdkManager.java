/*
 * Lazily creates the WeChat, QQ and Weibo SDK objects and holds them in static fields. All except
 * the Weibo SSO handler are built from the application context in AppUtils. The synchronized
 * getters make each first creation happen once even when several threads call at once. The is*Null
 * checks read the fields without creating anything, so callers can tell whether a flow was ever
 * started.
 */
package com.cylator.android.utils;

import android.app.Activity;

import com.cylator.android.application.AppUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The WeChat, QQ and Weibo SDK objects used for sign-in and sharing, made on first use.
 */
public class SocialSdkManager {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WEIBO_SCOPE = "";

    private static IWXAPI wxApi;
    private static Tencent tencent;
    private static SsoHandler ssoHandler;
    private static Activity ssoActivity;
    private static IWeiboShareAPI weiboApi;

    private SocialSdkManager() {
    }

    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppUtils.getContext(), WX_APP_ID);
            // The app must be registered before sendReq, so registration is done once, right after
            // creation.
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    public static boolean isWxInstalled() {
        return getWxApi().isWXAppInstalled();
    }

    /**
     * Asks WeChat for a sign-in code; the answer arrives in wxapi.WXEntryActivity.
     */
    public static void sendWxAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a code that allows reading the user's profile. The state value
        // comes back with the answer, so the handler can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "cylator_login";
        getWxApi().sendReq(req);
    }

    public static synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, AppUtils.getContext());
        }
        return tencent;
    }

    public static boolean isTencentNull() {
        return tencent == null;
    }

    public static QQAuth getQQAuth() {
        // A new QQAuth on every call, unlike the cached objects here.
        return QQAuth.createInstance(QQ_APP_ID, AppUtils.getContext());
    }

    /**
     * One handler per activity: the one that started an authorization also takes its
     * authorizeCallBack.
     */
    public static synchronized SsoHandler getSsoHandler(Activity activity) {
        // The handler is rebuilt when a different activity asks. Until then the static field keeps
        // a reference to the last activity.
        if (ssoHandler == null || ssoActivity != activity) {
            ssoHandler = new SsoHandler(activity, new AuthInfo(activity, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
            ssoActivity = activity;
        }
        return ssoHandler;
    }

    public static boolean isSsoHandlerNull() {
        return ssoHandler == null;
    }

    public static synchronized IWeiboShareAPI getWeiboApi() {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(AppUtils.getContext(), WEIBO_APP_KEY);
            // registerApp runs once, at creation.
            weiboApi.registerApp();
        }
        return weiboApi;
    }
}
