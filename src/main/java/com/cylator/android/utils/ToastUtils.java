/*
 * Shows short toasts: a given message on the application context, or the fixed follow-success text
 * from resources.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Short toast on the application context; an empty or null message shows nothing.
     */
    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The application context lets callers show a toast without an Activity and without
        // keeping one alive.
        Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showFollowToast(Context context) {
        // Uses the context passed in instead of the application context.
        Toast.makeText(context, R.string.toast_follow_success, Toast.LENGTH_SHORT).show();
    }
}
