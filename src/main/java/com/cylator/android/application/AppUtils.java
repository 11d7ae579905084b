/*
 * Keeps one static Context, set by init, and answers resource, screen and build questions from it.
 * Most getters go through that Context, so a call before init throws a NullPointerException. The
 * bar-height helpers instead take a Context argument and look up the platform's own android
 * dimensions by name.
 */
package com.cylator.android.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;

import com.cylator.android.AppConfig;

import java.io.File;
import java.util.Locale;

/**
 * Application-wide access to the context, resources, screen sizes and build values. init must be
 * called once from the Application before any other member is used.
 */
public class AppUtils {

    /**
     * Set from the phone-state permission check at start-up.
     */
    public static boolean debugEnabled = false;

    private static Context context;

    private AppUtils() {
    }

    public static void init(Context ctx) {
        // The application context outlives any Activity, so holding it statically keeps no screen
        // alive; the passed context is kept only when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of the display in pixels, as the image sampling divides by it.
     */
    public static int getDisplayWidth() {
        // Same value as getScreenWidth, so it changes with orientation.
        return getScreenWidth();
    }

    public static int getStatusBarHeight(Context ctx) {
        return getSystemDimension(ctx, "status_bar_height");
    }

    /**
     * 0 when the device has no navigation bar.
     */
    public static int getNavigationBarHeight(Context ctx) {
        Resources res = ctx.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the platform has no such flag, showId is 0 and this check is skipped, so the height
        // comes from the dimension alone.
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        return getSystemDimension(ctx, "navigation_bar_height");
    }

    /**
     * The status bar height as the activity's window lays it out; falls back to the system
     * dimension before the window has been laid out.
     */
    public static int getActivityStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is where the status bar ends, e.g. 72 px on a screen whose
        // bar is 72 px tall.
        return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
    }

    private static int getSystemDimension(Context ctx, String name) {
        Resources res = ctx.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing resource gives 0 instead of
        // throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static String getVersionCode() {
        return String.valueOf(AppConfig.VERSION_CODE);
    }

    public static String getChannelName() {
        return AppConfig.CHANNEL;
    }

    /**
     * The device language, e.g. "zh" or "en".
     */
    public static String getLocaleString() {
        return Locale.getDefault().getLanguage();
    }

    public static File getCacheDirectory() {
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, so the internal cache dir
        // is used instead.
        return dir != null ? dir : context.getCacheDir();
    }
}
