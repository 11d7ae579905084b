// Stand-in for the QQ SDK's QQAuth (com.tencent.connect.auth, not served): one token per app id, shared with Tencent.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

    private static final Map<String, QQAuth> INSTANCES = new HashMap<>();

    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized QQAuth createInstance(String appId, Context context) {
        QQAuth auth = INSTANCES.get(appId);
        if (auth == null) {
            auth = new QQAuth(appId);
            INSTANCES.put(appId, auth);
        }
        return auth;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }
}
