// Stand-in for the Alibaba IM SDK's YWAPI (com.alibaba.mobileim, not served): hands out one in-memory IM kit per user.
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one in-memory kit per appKey and userId pair, built with init's application; init ignores
 * its appKey.
 */
public class YWAPI {

    private static Application application;
    private static boolean logOutput;
    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    public static void init(Application app, String appKey) {
        application = app;
    }

    public static void enableSDKLogOutput(boolean enable) {
        logOutput = enable;
    }

    static void log(String message) {
        if (logOutput) {
            Log.d("YWAPI", message);
        }
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = KITS.get(key);
        if (kit == null) {
            kit = new YWIMKit(application, userId, appKey);
            KITS.put(key, kit);
        }
        return kit;
    }
}
