/*
 * Wraps one private SharedPreferences file named "common". The file is opened from
 * AppUtils.getContext() on the first getPrefs call and kept in a static field for later calls.
 * Every write opens an editor and calls commit(), which writes to disk synchronously on the
 * calling thread; the boolean that commit returns is dropped.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylator.android.application.AppUtils;

/**
 * 配置文件工具类
 */
public class PreferenceUtils {

    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        // Reading a key stored under another type, such as getBoolean on a stored int, throws
        // ClassCastException from SharedPreferences.
        return getPrefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void clearAll() {
        getPrefs().edit().clear().commit();
    }

    private static final String PREFS_NAME = "common";
}
