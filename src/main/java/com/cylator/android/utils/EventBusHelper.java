package com.cylator.android.utils;

import com.squareup.otto.Bus;

/**
 * 为应用程序设置事件总线的帮助类。只是为了方便。
 */
public class EventBusHelper {

    private static Bus getBus() {
        return bus;
    }

    /**
     * One Otto bus for the whole process. Listeners registered here only see events sent through
     * post.
     */
    private static final Bus bus = new Bus();
    private EventBusHelper() {
    }

    /**
     * 注册侦听器
     */
    public static void register(Object listener) {
        getBus().register(listener);
    }

    /**
     * 取消注册侦听器
     */
    public static void unregister(Object listener) {
        getBus().unregister(listener);
    }

    /**
     * Send an event.
     */
    public static void post(Object event) {
        getBus().post(event);
    }
}
