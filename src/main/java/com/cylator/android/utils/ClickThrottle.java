/*
 * Suppresses repeated clicks using process-wide static state that holds the time and key of the
 * last accepted call. A call is repeated only when its key matches and it falls within the
 * timeout.
 */
package com.cylator.android.utils;

/**
 * 点击操作的助手类
 */
public class ClickThrottle {
    private static long lastCallTime = 0;
    private static long intervalMillis = 1000l;
    private static int lastKey = -1;

    /**
     * 检查距上一次调用是否不足一秒
     */
    public static boolean isRepeatedCall() {
        return isRepeatedCallWithin(-1, intervalMillis);
    }

    /**
     * 检查距上一次调用是否不足一秒，而且上一次调用关联的键
     * 是一样的
     *
     * @param key 点击关联的键
     */
    public static boolean isRepeatedCallFor(int key) {
        return isRepeatedCallWithin(key, intervalMillis);
    }

    /**
     * 检查距上一次调用是否在指定时间以内，同时点击关联的键与上一次
     * 调用是一样的
     *
     * @param key 点击关联的键
     * @param timeout 两次调用之间的最大间隔（毫秒）
     */
    public static boolean isRepeatedCallWithin(int key, long timeout) {
        final long thisTime = System.currentTimeMillis();
        final boolean isInTimeout = (thisTime - lastCallTime) < timeout;
        final boolean isSameKey = (lastKey == key);
        // lastCallTime > 0 keeps the very first call from counting as repeated. Example: key 3
        // accepted at t=5000 ms, then key 3 at t=5600 ms with timeout 1000 returns true and keeps
        // 5000; key 4 instead returns false and becomes the new reference.
        final boolean repeatedCall = isSameKey && (lastCallTime > 0) && isInTimeout;
        if (repeatedCall) {
            return true;
        } else {
            lastCallTime = thisTime;
            lastKey = key;
            return false;
        }
    }
}
