/*
 * Obtains the device position once and reports it through a callback, also storing it in the
 * static latitude and longitude fields. With GPS switched on it first uses the last known GPS fix.
 * Failing that, it registers the shared locationListener for network updates and also tries the
 * last known network fix, so the callback may arrive at once or later from onLocationChanged. The
 * callback is kept in one static field, so a new request replaces the previous caller.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.cylator.android.application.AppUtils;

/**
 * 获取手机当前位置信息
 */
public class LocationUtils {
    /**
     * Hold the last position seen on any path; they stay 0.0 until a first fix and are left
     * unchanged when a request fails.
     */
    public static double latitude = 0.0;// 纬度
    public static double longitude = 0.0;// 经度

    /** 传送定位结果的接口 */
    public interface OnGetLocation {
        void getLocationListener(double latitude, double longitude);
    }

    /**
     * Replaced by every requestLocation call and cleared by removeUpdates.
     */
    private static OnGetLocation listener;

    public static void requestLocation(OnGetLocation onGetLocation) {
        listener = onGetLocation;

        // 未打开位置开关时返回(500, 500)
        if (!isGpsEnabled()) {
            onGetLocation.getLocationListener(500.0,500.0);
            return;
        }

        LocationManager locationManager = (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's cached fix is tried here; on a miss the network provider is
        // used.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            if (listener != null) {
                listener.getLocationListener(location.getLatitude(), location.getLongitude());
            }
        } else {
            try {
                // Asks for network updates every 1000 ms with no minimum distance, and registers
                // them before reading the cached network fix, so onLocationChanged can still
                // answer when there is none.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude(); // 纬度
                    longitude = location.getLongitude(); // 经度
                    LogUtils.logDebug("jlb 获取位置：经度:" + longitude + "-->纬度:" + latitude);
                    // When a cached network fix exists, updates are cancelled at once and the
                    // callback fires here instead.
                    locationManager.removeUpdates(locationListener);
                    if (listener != null) {
                        listener.getLocationListener(location.getLatitude(), location.getLongitude());
                    }
                }
            } catch (Exception e) {
                // Reports the same (500, 500) as the switched-off case; 500 is outside the -90 to
                // 90 range of any real latitude.
                onGetLocation.getLocationListener(500.0,500.0);
            }

        }
    }

    /** Stops waiting for a fix and drops the callback, for a caller whose screen goes away first. */
    public static void removeUpdates() {
        listener = null;
        ((LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /**
     * Shared by all requests; it unregisters itself after its first non-null fix, or when
     * removeUpdates is called.
     */
    static LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.logDebug(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.logDebug(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtils.logDebug("jlb Location changed : Lat: "
                        + location.getLatitude() + " Lng: "
                        + location.getLongitude());
                latitude = location.getLatitude(); // 纬度
                longitude = location.getLongitude(); // 经度
                LocationManager locationManager = (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(locationListener);
                if (listener != null) {
                    listener.getLocationListener(location.getLatitude(),
                            location.getLongitude());
                }
            }
        }
    };

    private static boolean isGpsEnabled() {
        // Only the GPS provider setting counts, and a toast is shown on every failed check.
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(AppUtils.getContext().getContentResolver(), LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            ToastUtils.showToast("请打开GPS定位");
        }
        return gpsEnabled;
    }
}
