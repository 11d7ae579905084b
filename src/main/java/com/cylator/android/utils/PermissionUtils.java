/*
 * Tracks five runtime permissions: phone state, external storage write, camera, fine location and
 * audio recording, with three static methods for each. The requestX method only asks RxPermissions
 * whether the permission is granted right now. The markXRequested method stores true under that
 * permission's own key in PreferenceUtils, and isXRequested reads the key with false as the
 * default. Each flag stays set until PreferenceUtils.remove or clearAll drops it. openAppSettings
 * sends the user to this app's system details page.
 */
package com.cylator.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {

    /**
     * Returns the current grant state and shows no prompt; the request-style names that follow
     * behave the same way.
     */
    public static boolean requestPhoneState(RxPermissions permissions) {
        return permissions.isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public static void markPhoneStateRequested() {
        PreferenceUtils.putBoolean("phoneStateRequest", true);
    }

    public static boolean isPhoneStateRequested() {
        return PreferenceUtils.getBoolean("phoneStateRequest", false);
    }

    public static boolean requestCamera(RxPermissions permissions) {
        return permissions.isGranted(Manifest.permission.CAMERA);
    }

    public static void markCameraRequested() {
        PreferenceUtils.putBoolean("cameraRequest", true);
    }

    public static boolean isCameraRequested() {
        return PreferenceUtils.getBoolean("cameraRequest", false);
    }

    public static boolean requestStorage(RxPermissions permissions) {
        return permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void markStorageRequested() {
        PreferenceUtils.putBoolean("storageRequest", true);
    }

    public static boolean isStorageRequested() {
        return PreferenceUtils.getBoolean("storageRequest", false);
    }

    public static boolean requestLocation(RxPermissions permissions) {
        return permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void markLocationRequested() {
        PreferenceUtils.putBoolean("locationRequest", true);
    }

    public static boolean isLocationRequested() {
        return PreferenceUtils.getBoolean("locationRequest", false);
    }

    public static boolean requestRecordAudio(RxPermissions permissions) {
        return permissions.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public static void markRecordRequested() {
        PreferenceUtils.putBoolean("recordRequest", true);
    }

    public static boolean isRecordRequested() {
        return PreferenceUtils.getBoolean("recordRequest", false);
    }

    public static void openAppSettings(Context context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI is package:<this app's package>, which tells the settings screen which
        // app's page to open.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }


}
