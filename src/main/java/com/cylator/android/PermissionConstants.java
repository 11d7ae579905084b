package com.cylator.android;

/**
 * 权限常量及字符串定义。
 *
 */
public final class PermissionConstants {
    /**
     * 与小米推送权限相关
     */
    public static final class PushPermissions{
        /**
         * The package name is prefixed, giving com.cylator.android.permission.MIPUSH_RECEIVE.
         */
        public static final String MIPUSH_RECEIVE = AppConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
    }
}
