/*
 * Forwards each call to AppUtils, so it needs AppUtils.init to have run and returns exactly what
 * AppUtils returns; it holds no state of its own.
 */
package com.cylator.android.application;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource access for presenters; the same values as AppUtils.
 */
public class ApplicationHelper {

    private ApplicationHelper() {
    }

    public static Context getContext() {
        return AppUtils.getContext();
    }

    public static Resources getResources() {
        return AppUtils.getResources();
    }

    public static String getString(int resId) {
        return AppUtils.getString(resId);
    }

    public static int getColor(int resId) {
        return AppUtils.getColor(resId);
    }
}
