/*
 * Lazily creates one shared Gson on the first getGson call and returns that same instance
 * afterwards.
 */
package com.cylator.android.utils;

import com.google.gson.Gson;

/**
 * 用来集中创建Gson实例的地方
 *
 */
public class GsonProvider {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
