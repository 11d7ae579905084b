/*
 * Builds a Glide cache key from the app's version code and keeps one key per package name, so the
 * PackageManager lookup runs once per process. obtain checks the concurrent map first and only on
 * a miss calls obtainVersionSignature. That method reads the version code, or falls back to a
 * random UUID when the package cannot be found. reset empties the map so the next obtain rebuilds
 * the key.
 */
package com.bumptech.glide.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据本应用的版本号生成签名 Key，按包名缓存
 */
public final class ApplicationVersionSignature {

    private static final ConcurrentHashMap<String, Key> PACKAGE_NAME_TO_KEY =
            new ConcurrentHashMap<String, Key>();

    /**
     * Returns the same Key instance for every call with the same package within one process.
     */
    public static Key obtain(Context context) {
        String packageName = context.getPackageName();
        Key result = PACKAGE_NAME_TO_KEY.get(packageName);
        if (result == null) {
            Key toPut = obtainVersionSignature(context);
            // If two threads miss at once, both may build a key. putIfAbsent keeps only the first
            // one, and every caller gets that stored instance.
            result = PACKAGE_NAME_TO_KEY.putIfAbsent(packageName, toPut);
            if (result == null) {
                result = toPut;
            }
        }
        //result是存储在缓存中的key，避免重复新建key
        return result;
    }

    static void reset() {
        // Clearing forces the next call to rebuild the key from the current version.
        PACKAGE_NAME_TO_KEY.clear();
    }

    private static Key obtainVersionSignature(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //应用版本号，取不到时用随机UUID
        String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode)
                : UUID.randomUUID().toString();
        // ObjectKey compares by the wrapped string, so the key for version 12 never equals the key
        // for version 13, and entries stored under one version do not match the other.
        return new ObjectKey(versionCode);
    }

    private ApplicationVersionSignature() { //私有构造函数，让此类不能被new
        // Utility class.
    }
}
