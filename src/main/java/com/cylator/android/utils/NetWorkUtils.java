/*
 * Reports the device's network state and looks up its IPv4 address, using ConnectivityManager,
 * TelephonyManager and WifiManager. getNetworkType classifies the active connection as Wi-Fi, WAP
 * (mobile with a default proxy host), 3G or 2G by telephony type, or invalid when nothing is
 * connected; isNetworkConnected builds on it. getLocalIp caches its answer in the static localIp,
 * preferring the Wi-Fi address and otherwise the first non-loopback IPv4 address of any interface.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cylator.android.application.AppUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {
	/**
	 * 网络连接类型
	 */
	public static enum NetworkType {
		/**
		 * Initial value in getNetworkType, returned for a connected type named neither WIFI nor
		 * MOBILE.
		 */
		NETWORKTYPE_VALID, // 可用网络
		NETWORKTYPE_INVALID, // 无效连接
		NETWORKTYPE_WAP, // WAP联网
		NETWORKTYPE_2G, // 2G联网
		NETWORKTYPE_3G, // 3G联网
		NETWORKTYPE_WIFI, // WIFI联网
	}

	/**
	 * Once set, getLocalIp returns it without looking again, so a later network change keeps the
	 * old value.
	 */
	public static String localIp;

	/**
	 * 获取本机Ip
	 * 
	 * @return String
	 */
	public static String getLocalIp() {
		if (TextUtils.isEmpty(localIp)) {
			if (isWifiConnected()) {
				// Cached even when getWifiIp returns its fallback text instead of an address.
				localIp = getWifiIp();
				return localIp;
			}
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Skips loopback and IPv6 addresses; the first match in enumeration order
						// is returned.
						if (!inetAddress.isLoopbackAddress()
								&& InetAddressUtils.isIPv4Address(inetAddress
										.getHostAddress())) {
							localIp = inetAddress.getHostAddress();
							return localIp;
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				// The error text is not stored, so the next call tries again.
				return "未知IP";
			}

			// Still empty here when no interface had a usable address, so the next call also
			// retries.
			return localIp;
		} else {
			return localIp;
		}

	}

	private static String getWifiIp() {
		String ip = "未连接wifi";
		try {
			WifiManager wifiManager = (WifiManager) AppUtils.getContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The int holds the first octet in its lowest byte, so the shifts read octets low to
			// high: 0x0100A8C0 gives 192.168.0.1.
			int ipAddress = wifiInfo.getIpAddress();
			// 0 means no address is assigned, and the fallback text is returned.
			if (ipAddress == 0) {
				return ip;
			} else {
				ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
						+ ((ipAddress >> 16) & 0xFF) + "."
						+ (ipAddress >> 24 & 0xFF);
			}
		} catch (Exception e) {

		}
		return ip;
	}

	/**
	 * 判断当前网络是否为3G类型
	 * 
	 * @return boolean
	 */
	private static boolean is3GNetwork() {
		boolean Access3GNetWork;
		TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// EVDO, EHRPD, the HSPA family, UMTS and LTE map to true, so LTE is reported as
		// NETWORKTYPE_3G; any code not listed maps to false.
		switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				Access3GNetWork = false;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				Access3GNetWork = false;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				Access3GNetWork = false;
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				Access3GNetWork = false;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				Access3GNetWork = false;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				Access3GNetWork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				Access3GNetWork = true;
				break;
			default:
				Access3GNetWork = false;
				break;
		}
		return Access3GNetWork;
	}

	/**
	 * 获取当前网络类型
	 */
	public static NetworkType getNetworkType() {
		NetworkType netWorkType = NetworkType.NETWORKTYPE_VALID;
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			String typeName = info.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				netWorkType = NetworkType.NETWORKTYPE_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				// Any default proxy host makes the connection WAP, whatever the radio generation.
				if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
					// 判断是否为3G网络
					if (is3GNetwork()) {
						netWorkType = NetworkType.NETWORKTYPE_3G;
					} else {
						netWorkType = NetworkType.NETWORKTYPE_2G;
					}
				} else {
					netWorkType = NetworkType.NETWORKTYPE_WAP;
				}
			}
		} else {
			netWorkType = NetworkType.NETWORKTYPE_INVALID;
		}
		return netWorkType;
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected() {
		NetworkType netType = getNetworkType();
		// Every type except INVALID, including VALID, counts as connected.
		return netType != NetworkType.NETWORKTYPE_INVALID;
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) AppUtils.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isActiveNetworkAvailable() {
		ConnectivityManager connMgr = getConnectivityManager();
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// Tests availability rather than connection, so it can be true while isNetworkConnected is
		// false.
		return info != null && info.isAvailable();
	}

	public static boolean isWifiConnected() {
		NetworkInfo wifiInfo = getConnectivityManager().getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}

	public static boolean isMobileConnected() {
		NetworkInfo mobileInfo = getConnectivityManager().getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		return mobileInfo != null && mobileInfo.isConnected();
	}

	public static boolean isMobileOnly() {
		// True only when the active network is available, Wi-Fi is not connected and mobile data
		// is.
		return isActiveNetworkAvailable() && !isWifiConnected()
				&& isMobileConnected();
	}
}
