/*
 * Funnels log calls into two tagged methods. logDebug and logIntArray go to logDebugTagged, and
 * logInfo and logInt go to logTagged. The untagged forms use the fixed tag "LogUtils", and arrays
 * are formatted like "[1, 2]".
 */
package com.cylator.android.utils;

import java.util.Arrays;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void logDebug(String logMsg) {
        logDebugTagged(TAG, logMsg);
    }

    public static void logInfo(String logMsg) {
        logTagged(TAG, logMsg);
    }

    public static void logDebugTagged(String tag, String logMsg) {
    }

    public static void logTagged(String tag, String logMsg) {
    }

    public static void logInt(String tag, int value) {
        logTagged(tag, String.valueOf(value));
    }

    public static void logIntArray(String tag, int... values) {
        logDebugTagged(tag, Arrays.toString(values));
    }
}
