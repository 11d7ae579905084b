/*
 * Gives the install a stable random id, generated on the first call and stored through
 * PreferenceUtils under one key, then read back on later calls.
 */
package com.cylator.android.utils;

import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String UUID_KEY = "device_uuid";

    private DeviceUtils() {
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for the
     * install.
     */
    public static synchronized String getUuid() {
        String uuid = PreferenceUtils.getStringOrEmpty(UUID_KEY);
        // The method is synchronized, so two first calls at once cannot each generate and store a
        // different id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.putString(UUID_KEY, uuid);
        }
        return uuid;
    }
}
