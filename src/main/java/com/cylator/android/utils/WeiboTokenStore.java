/*
 * Saves and restores the Weibo OAuth2 token fields (uid, access token, refresh token, expiry time)
 * in a private SharedPreferences file. saveWeiboToken writes all four in one edit. loadWeiboToken
 * rebuilds a token only when an access token is stored. The expiry time is restored as stored and
 * not checked here.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own preferences file, so that sharing to Weibo does not ask
 * for authorization again while the token is valid.
 */
public class WeiboTokenStore {
    private static final String PREFS_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_in";

    private WeiboTokenStore() {
    }

    public static void saveWeiboToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // commit writes to disk before returning, so a load right afterwards sees the new token.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .commit();
    }

    /**
     * The stored token; null when none is stored (the login then asks Weibo to authorize).
     */
    public static Oauth2AccessToken loadWeiboToken(Context context) {
        SharedPreferences prefs = prefs(context);
        // Only the access token decides whether a token exists. The other fields fall back to
        // empty text and 0 when missing.
        if (prefs.getString(KEY_ACCESS_TOKEN, "").isEmpty()) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(prefs.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
