/*
 * Compile-time build constants: package name, build type, channel, version code and name, plus a
 * debug flag set to false.
 */
package com.cylator.android;

/**
 * 全局APP配置
 */
public final class AppConfig {
    public static final String PACKAGE_NAME = "com.cylator.android";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "c360";
    public static final int VERSION_CODE = 912;
    public static final String VERSION_NAME = "9.1.2";
    public static final boolean DEBUG = false;
}
